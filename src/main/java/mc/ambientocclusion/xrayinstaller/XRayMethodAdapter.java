/*
 * Injects bytecode into chosen methods as ASM streams them. Each hook first forwards the original
 * event. If the class, method, descriptor, owner or constant matches a hard-coded target, it then
 * emits instructions that read static fields or call static methods on XRay. Most inserted blocks
 * test a boolean and jump past themselves when it is false, so the original code runs unchanged
 * while the flag is off. visitCode inserts at method entry, and the other hooks insert right after
 * the matching instruction.
 */
package mc.ambientocclusion.xrayinstaller;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public final class XRayMethodAdapter extends MethodVisitor implements Opcodes
{
    /**
     * Set per method by XRayClassAdapter; only the field patch consults superName.
     */
    private final String className, superName, methodName, methodDesc;

    public XRayMethodAdapter(String className, String superName, String methodName, String methodDesc, MethodVisitor mv)
    {
        super(ASM4, mv);

        this.className = className;
        this.superName = superName;
        this.methodName = methodName;
        this.methodDesc = methodDesc;
    }

    @Override
    public final void visitCode()
    {
        this.mv.visitCode();

        // Return false early while XRay.renderallsides is set
        if (className.equals("bsu") && methodName.equals("w") && methodDesc.equals("()Z"))
        {
            Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderallsides", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);
            this.mv.visitInsn(ICONST_0);
            this.mv.visitInsn(IRETURN);
            this.mv.visitLabel(l0);
        }

        // Return full brightness (240) while XRay.renderfullbright is set
        if ((className.equals("aqu") || className.equals("arj")) && methodName.equals("b") && methodDesc.equals("(Ldt;I)I"))
        {
            Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderfullbright", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);
            this.mv.visitLdcInsn(240);
            this.mv.visitInsn(IRETURN);
            this.mv.visitLabel(l0);
        }

        // Return true early while XRay.renderallsides is set
        if (className.equals("atr") && methodName.equals("a") && methodDesc.equals("(Lard;Ldt;Lej;)Z"))
        {
            Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderallsides", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);
            this.mv.visitInsn(ICONST_1);
            this.mv.visitInsn(IRETURN);
            this.mv.visitLabel(l0);
        }

        // While XRay.renderxray is set, skip blocks that XRay.shouldBlockBeRendered rejects
        if (className.equals("cll") && methodName.equals("a") && methodDesc.equals("(Lbec;Ldt;Lard;Lciv;)Z"))
        {
            Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderxray", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);
            // Slot 1 holds the bec argument of this instance method; its c() result goes through
            // atr.a into shouldBlockBeRendered, and a false answer returns false before the
            // original body runs.
            this.mv.visitVarInsn(ALOAD, 1);
            this.mv.visitMethodInsn(INVOKEINTERFACE, "bec", "c", "()Latr;");
            this.mv.visitMethodInsn(INVOKESTATIC, "atr", "a", "(Latr;)I");
            this.mv.visitMethodInsn(INVOKESTATIC, "XRay", "shouldBlockBeRendered", "(I)Z");
            this.mv.visitJumpInsn(IFNE, l0);
            this.mv.visitInsn(ICONST_0);
            this.mv.visitInsn(IRETURN);
            this.mv.visitLabel(l0);
        }

        // Force local variable 6 to true while XRay.renderxray is set
        if (className.equals("ckn") && methodName.equals("a") && methodDesc.equals("(Lwv;DLcox;IZ)V"))
        {
            Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "renderxray", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);
            this.mv.visitInsn(ICONST_1);
            // Slots count as this 0, wv 1, the double 2–3, cox 4 and the int 5, so slot 6 is the
            // trailing boolean parameter, which is set to true here.
            this.mv.visitVarInsn(ISTORE, 6);
            this.mv.visitLabel(l0);
        }
    }

    @Override
    public final void visitLdcInsn(Object cst)
    {
        // The constant is pushed first so that, when update() returns true, POP drops it and the
        // new string takes its place; otherwise the original string stays on the stack.
        this.mv.visitLdcInsn(cst);

        // Replace the title screen notice with an update message when XRay.update() reports one
        if (cst.equals("Copyright Mojang AB. Do not distribute!"))
        {
            Label l0 = new Label();
            this.mv.visitMethodInsn(INVOKESTATIC, "XRay", "update", "()Z");
            this.mv.visitJumpInsn(IFEQ, l0);
            this.mv.visitInsn(POP);
            this.mv.visitLdcInsn("\u00A7c\u00A7lThere is an update available for XRay!");
            this.mv.visitLabel(l0);
        }
    }

    @Override
    public final void visitMethodInsn(int opcode, String owner, String name, String desc)
    {
        this.mv.visitMethodInsn(opcode, owner, name, desc);

        // Every call to btz.a(F)V in any visited method is followed by an unconditional XRay.Tick
        // call, so Tick runs as often as that call does.
        if (owner.equals("btz") && name.equals("a") && desc.equals("(F)V"))
            this.mv.visitMethodInsn(INVOKESTATIC, "XRay", "Tick", "()V");
    }

    @Override
    public final void visitFieldInsn(int opcode, String owner, String name, String desc)
    {
        this.mv.visitFieldInsn(opcode, owner, name, desc);

        // Append XRay.keybindings to the array that was just read
        if (opcode == GETFIELD && className.equals("bto") && name.equals("as"))
        {
            // The array just read stays on the stack as addAll's first argument; addAll builds its
            // result with that array's component type, so the cast back to the field's type
            // succeeds.
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "keybindings", "[Ljava/lang/Object;");
            this.mv.visitMethodInsn(INVOKESTATIC, "org/apache/commons/lang3/ArrayUtils", "addAll", "([Ljava/lang/Object;[Ljava/lang/Object;)[Ljava/lang/Object;");
            this.mv.visitTypeInsn(CHECKCAST, desc);
        }

        // Overwrite the stored field with true while XRay.nofall is set
        if (opcode == PUTFIELD && (className.equals("mg") || superName.equals("mg")) && name.equals("f")
            && (owner.equals(className) || owner.equals("mg")) && desc.equals("Z"))
        {
            // Matches only mg and classes whose direct super is mg; the original store still
            // happens, then, while nofall is set, true is stored into f on slot 0's object, so a
            // write of false ends as true.
            Label l0 = new Label();
            this.mv.visitFieldInsn(GETSTATIC, "XRay", "nofall", "Z");
            this.mv.visitJumpInsn(IFEQ, l0);
            this.mv.visitVarInsn(ALOAD, 0);
            this.mv.visitInsn(ICONST_1);
            this.mv.visitFieldInsn(opcode, owner, name, desc);
            this.mv.visitLabel(l0);
        }
    }
}
