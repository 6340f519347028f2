/*
 * An ASM class visitor that forwards every class event unchanged. It wraps each non-null method
 * visitor in an XRayMethodAdapter, passing along the class and super names recorded in visit, so
 * the method adapter knows which class it is patching.
 */
package mc.ambientocclusion.xrayinstaller;

import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class XRayClassAdapter extends ClassVisitor implements Opcodes
{
    private String className;
    private String superName;

    public XRayClassAdapter(ClassVisitor cv)
    {
        super(ASM4, cv);
    }

    @Override
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaces)
    {
        className = name;
        this.superName = superName;
        this.cv.visit(version, access, name, signature, superName, interfaces);
    }

    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions)
    {
        MethodVisitor mv = this.cv.visitMethod(access, name, desc, signature, exceptions);

        // ASM calls visit before visitMethod, so both names are already set here.
        if (mv != null)
            mv = new XRayMethodAdapter(className, superName, name, desc, mv);

        return mv;
    }

}
