import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * Stand-in for the game's client class bsu: a plain replacement of the 1.8 game client that lets
 * the mod's code run. It reads commands on standard input and prints what the game would show.
 */
public class bsu
{
    private static bsu instance;

    public boolean E;
    public ahd h = new ahd();
    public bty k = new bty();
    public bto t;
    public ckn g = new ckn();
    public String A = "60 fps";
    public bru s;
    public aqu f = new aqu();
    public File v;
    private final btz overlay = new btz();

    private bsu(File folder)
    {
        instance = this;
        v = folder;
        // As in the game, the settings take up the key bindings once the running client is set
        t = new bto();
        g.a();
    }

    public static bsu z()
    {
        return instance;
    }

    /** Whether ambient occlusion is on. */
    public static boolean w()
    {
        // Always true in this stub, whereas the game's check follows the ambient occlusion
        // setting.
        return true;
    }

    /** The viewing entity. */
    public wv aa()
    {
        return h;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length != 1)
        {
            System.out.println("Usage: java -jar minecraft.jar GAMEFOLDER");
            return;
        }
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        bsu client = new bsu(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; )
            client.command(line.trim().split(" +"));
    }

    private void command(String[] words)
    {
        String name = words[0];
        if (name.equals("frame"))
        {
            h.sendPackets();
            g.a(h, 1.0, null, 0, false);
            overlay.a(1.0F);
        }
        else if (name.equals("key"))
            t.press(Integer.parseInt(words[1]));
        else if (name.equals("bind"))
            t.bind(String.join(" ", Arrays.copyOfRange(words, 1, words.length - 1)), Integer.parseInt(words[words.length - 1]));
        else if (name.equals("controls"))
            t.list();
        else if (name.equals("pos"))
        {
            h.s = Double.parseDouble(words[1]);
            h.t = Double.parseDouble(words[2]);
            h.u = Double.parseDouble(words[3]);
        }
        else if (name.equals("ground"))
            h.C = words[1].equals("on");
        else if (name.equals("jump"))
            h.jump();
        else if (name.equals("look"))
            s = words.length == 4 ? new bru(new dt(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]))) : null;
        else if (name.equals("debug"))
            t.ay = !t.ay;
        else if (name.equals("title"))
            new bxk().a();
        else
            System.out.println("Commands: frame, key CODE, bind DESCRIPTION CODE, controls, pos X Y Z, ground on|off, jump, look [X Y Z], debug, title");
    }
}
