/*
 * Builds the installed jar in one pass. Each entry of the game's jar is written to the output,
 * with the signature files dropped and every class file rewritten through XRayClassAdapter. After
 * that, the mod's runtime classes and root text files are added from the jar this installer runs
 * from. The mod's entries are written after the game's, so a name found in both would make
 * putNextEntry throw a duplicate entry error.
 */
package mc.ambientocclusion.xrayinstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import mc.ambientocclusion.xray.ModuleBase;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

/**
 * Writes a copy of the game's jar with the hooks installed in its classes and the mod added.
 */
public final class XRayInstaller
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            System.out.println("Usage: java -jar xray-" + ModuleBase.version + ".jar GAME.jar OUT.jar");
            return;
        }

        // Frames are computed over the game's classes, which the installer itself can't load
        final ClassLoader gameClasses = new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, null);
        ZipFile game = new ZipFile(args[0]);
        // The mod's entries come from wherever this class was loaded; ZipFile fails if that is a
        // folder of classes rather than a jar.
        ZipFile mod = new ZipFile(new File(XRayInstaller.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]));

        for (ZipEntry entry : Collections.list(game.entries()))
        {
            String name = entry.getName();
            // The game's jar is signed, and the patched classes no longer match its signature
            if (name.matches("META-INF/[^/]*\\.(SF|RSA|DSA)"))
                continue;

            // A new ZipEntry keeps only the name, so the game entry's size, time and compression
            // are not carried over.
            out.putNextEntry(new ZipEntry(name));
            if (name.endsWith(".class"))
            {
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES)
                {
                    @Override
                    protected ClassLoader getClassLoader()
                    {
                        return gameClasses;
                    }
                };
                // COMPUTE_FRAMES rebuilds the frames of every method, and to find common
                // superclasses it asks getClassLoader, which is why that method returns the game's
                // loader.
                new ClassReader(game.getInputStream(entry)).accept(new XRayClassAdapter(writer), 0);
                out.write(writer.toByteArray());
            }
            else
                copy(game.getInputStream(entry), out);
        }

        for (ZipEntry entry : Collections.list(mod.entries()))
        {
            String name = entry.getName();
            // Takes only what the mod needs at run time: the XRay entry class, the xray package
            // and the text files at the jar's root. The installer package and ASM are left out, as
            // the test checks.
            if (name.equals("XRay.class") || name.startsWith("mc/ambientocclusion/xray/") || name.matches("[^/]*\\.txt"))
            {
                out.putNextEntry(new ZipEntry(name));
                copy(mod.getInputStream(entry), out);
            }
        }

        // Closing out writes the zip's central directory, and the jar can't be read without it.
        out.close();
        game.close();
        mod.close();
        System.out.println("XRay " + ModuleBase.version + " installed into " + args[1]);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[8192];
        for (int count; (count = in.read(buffer)) != -1; )
            out.write(buffer, 0, count);
        // Only the entry's input is closed; out stays open for the next entry.
        in.close();
    }
}
