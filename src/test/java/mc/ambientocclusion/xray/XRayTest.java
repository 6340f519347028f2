/*
 * Tests the whole chain from outside. install runs the installer jar once in its own process for
 * all the tests. Each test then starts the installed jar through start, types commands to it with
 * Game.send, and checks the lines it prints. The helpers pick lines out of that text: lines and
 * last filter by pattern, reload keeps the render lines after the last world reload, and blocks
 * turns those lines into short block names. Every process started is kept in games and destroyed
 * after each test.
 */
package mc.ambientocclusion.xray;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Installs the mod onto the stand-in game's jar and plays the installed game as a user does.
 */
public class XRayTest
{
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private static File installed;
	/**
	 * This list belongs to each test, since JUnit makes a new instance per test, and stopGames
	 * kills every entry so no game waiting on input outlives its test.
	 */
	private final List<Process> games = new ArrayList<Process>();

	@BeforeClass
	public static void install() throws Exception {
		installed = new File(temp.getRoot(), "minecraft-xray.jar");
		// The paths come from the xray.jar and game.jar system properties, which the build must
		// set; a null among them makes ProcessBuilder.start throw NullPointerException.
		Process installer = java("-jar", System.getProperty("xray.jar"), System.getProperty("game.jar"), installed.getPath());
		// Any exit code other than 0 fails here, and every test then fails with it, since the
		// installed jar is missing.
		assertEquals(0, installer.waitFor());
	}

	@After
	public void stopGames() {
		for (Process game : games)
			game.destroy();
	}

	@Test
	public void installAddsTheModAndTheHookedGameStarts() throws Exception {
		ZipFile jar = new ZipFile(installed);
		// The installed jar must hold the mod's classes and default text files, but not the
		// installer or ASM.
		assertNotNull(jar.getEntry("XRay.class"));
		assertNotNull(jar.getEntry("mc/ambientocclusion/xray/ModuleBase.class"));
		assertNotNull(jar.getEntry("Coords.txt"));
		assertNull(jar.getEntry("mc/ambientocclusion/xrayinstaller/XRayInstaller.class"));
		assertNull(jar.getEntry("org/objectweb/asm/ClassReader.class"));
		jar.close();
		// send with no commands still returns all the output so far, here the start-up message.
		assertThat(start(temp.newFolder()).send(), containsString("XRay version 2.14.2 initialized successfully."));

		// The fall hook leaves alone a field f that is not the packet's own: mg still loads
		File dir = temp.newFolder(), game = new File(dir, "game.jar"), out = new File(dir, "out.jar");
		// Any write to a field f passes through the hook's check, so mg's write to another class's
		// f must be left alone. Loading mg with initialization forces the bytecode to be verified.
		write(new File(dir, "mg.java"), "public class mg { void a(Other o) { o.f = true; } }");
		write(new File(dir, "Other.java"), "class Other { boolean f; }");
		// Compiles both sources for Java 8 into dir; run returns 0 only if the compiler reports no
		// errors.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-d", dir.getPath(),
			dir + "/mg.java", dir + "/Other.java"));
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(game));
		for (String name : new String[] { "mg.class", "Other.class" }) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(Files.readAllBytes(new File(dir, name).toPath()));
		}
		zip.close();
		assertEquals(0, java("-jar", System.getProperty("xray.jar"), game.getPath(), out.getPath()).waitFor());
		// The null parent keeps the test's classpath out, so mg and Other resolve only from
		// out.jar, and a broken rewrite shows up as an error here.
		Class.forName("mg", true, new URLClassLoader(new URL[] { out.toURI().toURL() }, null));
	}

	@Test
	public void startUpWritesTheConfigAndAddsTheKeys() throws Exception {
		File dir = temp.newFolder(), config = new File(dir, "config/XRay");
		// An old Blocks.txt is put in place first. After start-up it must be gone, and the
		// profiles must sit in the Blocks folder.
		write(new File(config, "Blocks.txt"), "old");
		String controls = start(dir).send("controls");
		for (String name : new String[] { "Blocks/XRay.txt", "Blocks/Redstone.txt", "Coords.txt" })
			assertTrue(name, new File(config, name).isFile());
		assertFalse(new File(config, "Blocks.txt").exists());

		// The blank and header lines are dropped, and the rest must already be in sort order,
		// include stone and leave out air.
		List<String> dump = new ArrayList<String>(Files.readAllLines(new File(config, "Block Dump.txt").toPath()));
		dump.removeAll(Arrays.asList("", "# This file contains a list of available blocks.", "# It is reloaded each time you start Minecraft."));
		assertEquals(sorted(dump), dump);
		assertTrue(dump.contains("minecraft:stone"));
		assertFalse(dump.contains("minecraft:air"));

		// Keeps only binding lines of the form description = code (category). The game's own four
		// come first, so index 3 is the last of them.
		List<String> keys = lines(controls, ".* = \\d+ \\(.*\\)");
		assertEquals("key.chat = 20 (key.categories.multiplayer)", keys.get(3));
		// The two profile keys are sorted before the comparison, so their order between themselves
		// is not checked. The six feature keys must follow in exactly this order, with Fly and
		// both speed keys unbound at 0.
		assertEquals(Arrays.asList("Redstone = 19 (XRay)", "XRay = 45 (XRay)"), sorted(keys.subList(4, 6)));
		assertEquals(Arrays.asList("Cave Finder = 46 (XRay)", "Fullbright = 38 (XRay)", "Fly = 0 (XRay)", "Coords = 36 (XRay)",
			"Fly Speed + = 0 (XRay)", "Fly Speed - = 0 (XRay)"), keys.subList(6, 12));

		// A file where the Blocks folder should be: the mod turns itself off and the game plays on
		dir = temp.newFolder();
		write(new File(dir, "config/XRay/Blocks"), "");
		// frame runs before controls, so the disable message and the key list land in the same
		// output.
		String out = start(dir).send("frame", "controls");
		assertThat(out, containsString("XRay has been disabled."));
		assertThat(out, containsString("key.chat = 20"));
	}

	@Test
	public void xrayProfilesRenderOnlyTheirBlocks() throws Exception {
		File dir = temp.newFolder();
		Game game = start(dir);
		// The first send only collects the start-up output, whose world reload renders every block
		// of the row; this is the baseline.
		List<String> all = reload(game.send());
		String out = game.send("key 45", "frame", "frame");
		// Key 45, the XRay key, must reload the world with only the profile's blocks, and every
		// one of them at full light, with all six faces and no ambient occlusion.
		assertEquals("lava flowing_lava diamond_ore iron_ore redstone_ore", blocks(out));
		for (String line : reload(out))
			assertThat(line, containsString("light 240 faces 6 ao false"));
		// With XRay on, the terrain set-up must be called with spectator true while E stays false.
		assertThat(out, containsString("terrain set-up true E false"));
		// A second press turns XRay off, and the render must match the baseline line for line.
		assertEquals(all, reload(game.send("key 45", "frame")));
		// 19 is the Redstone profile's default key, as the controls listing shows.
		assertEquals("redstone_wire", blocks(game.send("key 19", "frame")));

		// A profile added to Blocks, then edited while the game runs
		File mine = new File(dir, "config/XRay/Blocks/Mine.txt");
		// Mine.txt exists before start-up, so the new game has a Mine binding; the file is then
		// rewritten while the game runs.
		write(mine, "minecraft:dirt");
		game = start(dir);
		game.send();
		write(mine, "minecraft:stone");
		// The render must follow the file's new text, not the text it had at start-up.
		assertEquals("stone", blocks(game.send("bind Mine 50", "key 50", "frame")));
	}

	@Test
	public void caveFinderRendersCaveBlocksAndOverridesAProfile() throws Exception {
		Game game = start(temp.newFolder());
		// Cave Finder's expected render is the baseline's stone, netherrack, torch and lava lines,
		// each left unchanged.
		List<String> caves = new ArrayList<String>();
		for (String line : reload(game.send()))
			if (line.matches("render minecraft:(stone|netherrack|torch|lava|flowing_lava) .*"))
				caves.add(line);
		assertEquals(caves, reload(game.send("key 46", "frame")));
		// Turns Cave Finder off again before the next check.
		game.send("key 46", "frame");
		// With both XRay and Cave Finder pressed, the render must still be Cave Finder's set, so
		// it takes precedence over the profile.
		assertEquals(caves, reload(game.send("key 45", "key 46", "frame")));
	}

	@Test
	public void fullbrightLightsEveryBlock() throws Exception {
		Game game = start(temp.newFolder());
		List<String> all = new ArrayList<String>();
		// 240 is 15 << 4 in the world's light packing: block light 15 and sky light 0, for every
		// block.
		for (String line : reload(game.send()))
			all.add(line.replaceAll("light \\d+", "light 240"));
		assertEquals(all, reload(game.send("key 38", "frame")));
	}

	@Test
	public void coordsOverlayFillsTheTemplate() throws Exception {
		File dir = temp.newFolder(), coords = new File(dir, "config/XRay/Coords.txt");
		write(coords, "{X} {X2} {ChunkX} {ChunkPosX} $$ {Biome}\n$a{BlockLight} {SkyLight} {fps} {LookingAt}{fly}");
		Game game = start(dir);
		// At -2.5 61 0.5: {X} gives -3, floored; {X2} gives -2.50; {ChunkX} gives -1; and
		// {ChunkPosX} gives 13, since -3 & 15 = 13. $$ prints a single $, and x below 0 is Desert.
		// On the second line, $a becomes §a. Block light 7 is 14 - |-3-3| - |61-60|, and sky light
		// 11 is 61 - 50. The second line sits 9 below the first.
		assertEquals(Arrays.asList("text y=3 -3 -2.50 -1 13 $ Desert", "text y=12 §a7 11 60 fps Looking at: 3 60 0"),
			lines(game.send("pos -2.5 61 0.5", "look 3 60 0", "frame"), "text .*"));
		// Key 36 turns the overlay off, so no text lines are drawn.
		assertEquals(0, lines(game.send("key 36", "frame", "frame"), "text .*").size());
		write(coords, "again");
		// The file was rewritten while the overlay was off, and turning it back on must show the
		// new text.
		assertEquals(Arrays.asList("text y=3 again"), lines(game.send("key 36", "frame"), "text .*"));
		// While the debug screen is shown, the overlay must not be drawn.
		assertThat(game.send("debug", "frame"), not(containsString("text y=3 again")));
		// After the debug screen is closed and Coords is unbound with 0, the overlay must stay
		// hidden.
		assertEquals(0, lines(game.send("debug", "bind Coords 0", "frame"), "text .*").size());
	}

	@Test
	public void flyAllowsFlightAtAChosenSpeedWithoutFallDamage() throws Exception {
		File dir = temp.newFolder();
		write(new File(dir, "config/XRay/Coords.txt"), "{fly}");
		Game game = start(dir);
		// Fly and both speed keys start unbound, so they are bound first. Pressing 78 before Fly
		// is on must leave the speed at 0.05 and 100%.
		String out = game.send("bind Fly 33", "bind Fly Speed + 78", "bind Fly Speed - 74", "key 78", "frame", "key 33", "frame", "frame");
		assertEquals("abilities flying false may fly true speed 0.05", last(out, "abilities"));
		assertEquals("text y=3 Fly enabled [speed: 100%]", last(out, "text"));
		out = game.send("jump", "key 78", "ground off", "frame", "frame");
		// 0.06666667 is 0.05 × 4/3, shown as 133%. jump toggled flying because may fly is now
		// true.
		assertEquals("abilities flying true may fly true speed 0.06666667", last(out, "abilities"));
		assertEquals("text y=3 Fly enabled [speed: 133%]", last(out, "text"));
		// Off the ground while flying, the packet must still claim on ground true, which is what
		// keeps fall damage away.
		assertEquals("packet on ground true", last(out, "packet"));
		assertEquals("text y=3 Fly enabled [speed: 100%]", last(game.send("key 74", "frame"), "text"));

		out = game.send("key 33", "frame", "frame", "frame");
		// Turning Fly off must clear both flags and bring the speed back to 0.05, give or take
		// float rounding.
		assertEquals("abilities flying false may fly false speed 0.050000004", last(out, "abilities"));
		assertEquals("packet on ground true", last(out, "packet"));
		// With Fly off, the packet must follow the real ground state again, false once the player
		// is off the ground.
		assertEquals("packet on ground false", last(game.send("ground on", "frame", "frame", "ground off", "frame"), "packet"));
	}

	@Test
	public void titleScreenTellsOfAnUpdate() throws Exception {
		File published = temp.newFile();
		write(published, "9.9.9\n");
		String update = "text y=230 §c§lThere is an update available for XRay!", copyright = "text y=230 Copyright Mojang AB. Do not distribute!";
		assertEquals(update, last(start(temp.newFolder(), "-Dxray.updateUrl=" + published.toURI()).send("title"), "text"));
		write(published, ModuleBase.version + "\n");
		assertEquals(copyright, last(start(temp.newFolder(), "-Dxray.updateUrl=" + published.toURI()).send("title"), "text"));
		assertEquals(copyright, last(start(temp.newFolder()).send("title"), "text"));
	}

	@Test
	public void profileRulesIncludeAndExclude() throws Exception {
		File dir = temp.newFolder(), blocks = new File(dir, "config/XRay/Blocks");
		// The comment and blank lines do nothing, and the spaces around a name are trimmed. Dirt
		// is added, removed and then added again, so the last line about a block wins.
		write(new File(blocks, "Inc.txt"), "# minecraft:torch\n\n*_ore\nminecraft:dirt\n-minecraft:dirt\n  minecraft:dirt  \n");
		// A profile of exclusions only must render every block except the ones excluded: stone and
		// both lavas.
		write(new File(blocks, "Exc.txt"), "-*lava\n! stone\n");
		// The later exclusions must remove redstone_ore and torch, while redstone_wire, matched by
		// *redstone, is kept.
		write(new File(blocks, "Both.txt"), "*redstone\nminecraft:stone\n-minecraft:redstone_ore\nminecraft:torch\n-minecraft:torch\n");
		Game game = start(dir);
		game.send("bind Inc 2", "bind Exc 3", "bind Both 4");
		assertEquals("dirt diamond_ore iron_ore redstone_ore", blocks(game.send("key 2", "frame")));
		assertEquals("dirt netherrack torch diamond_ore iron_ore redstone_ore redstone_wire", blocks(game.send("key 3", "frame")));
		assertEquals("stone redstone_wire", blocks(game.send("key 4", "frame")));
	}

	@Test
	public void coordsTemplateRules() throws Exception {
		File dir = temp.newFolder();
		write(new File(dir, "config/XRay/Coords.txt"), "{Nope} {X}\n\n$c\nafter\nend {Y");
		// {Nope} is not a known name, so it is printed as written. The empty line and the bare $c
		// take no row, but §c carries on to the next text. The unclosed {Y is dropped. X is 1 at
		// the start position 1.5.
		assertEquals(Arrays.asList("text y=3 {Nope} 1", "text y=12 §cafter", "text y=21 end "), lines(start(dir).send("frame"), "text .*"));

		dir = temp.newFolder();
		new File(dir, "config/XRay/Coords.txt").mkdirs();
		// A folder where Coords.txt should be makes reading fail, and the overlay shows the error
		// line instead.
		assertEquals(Arrays.asList("text y=3 §cThere was an error parsing the `Coords.txt` file."), lines(start(dir).send("frame"), "text .*"));
	}

	/** The installed game, typed to on its standard input. */
	private final class Game
	{
		private final BufferedReader out;
		private final PrintWriter in;

		/**
		 * UTF-8 must match the game's output stream, or the § in the expected lines would not
		 * compare equal.
		 */
		Game(Process process) throws IOException {
			out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			in = new PrintWriter(new OutputStreamWriter(process.getOutputStream(), "UTF-8"), true);
		}

		/** Types the commands, then gives all the game printed since the last call. */
		String send(String... commands) throws IOException {
			for (String command : commands)
				in.println(command);
			// An unknown command makes the game list its commands: the end of what these printed
			in.println("?");
			StringBuilder printed = new StringBuilder();
			// Waits for the Commands: line. If the game exits first, readLine gives null and
			// startsWith throws, so the test fails instead of hanging.
			for (String line; !(line = out.readLine()).startsWith("Commands:"); )
				printed.append(line).append('\n');
			return printed.toString();
		}
	}

	private Game start(File dir, String... options) throws IOException {
		// Options go ahead of -jar, so they reach the JVM, as -Dxray.updateUrl must; the folder
		// goes after it as the game's only argument.
		List<String> args = new ArrayList<String>(Arrays.asList(options));
		args.addAll(Arrays.asList("-jar", installed.getPath(), dir.getPath()));
		Process process = java(args.toArray(new String[0]));
		games.add(process);
		return new Game(process);
	}

	private static Process java(String... args) throws IOException {
		List<String> command = new ArrayList<String>(Arrays.asList(args));
		command.add(0, new File(System.getProperty("java.home"), "bin/java").getPath());
		// Merging the error stream keeps the mod's error prints in the text send reads, in order
		// with the rest of the output.
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	private static List<String> lines(String out, String pattern) {
		List<String> lines = new ArrayList<String>();
		for (String line : out.split("\n"))
			if (line.matches(pattern))
				lines.add(line);
		return lines;
	}

	private static String last(String out, String start) {
		List<String> lines = lines(out, start + ".*");
		// If no line matches, this asks for index -1, which throws.
		return lines.get(lines.size() - 1);
	}

	/** The blocks rendered by the last world reload. */
	private static List<String> reload(String out) {
		// lastIndexOf gives -1 when no reload was printed, and substring then throws.
		return lines(out.substring(out.lastIndexOf("world reload")), "render .*");
	}

	private static String blocks(String out) {
		StringBuilder names = new StringBuilder();
		for (String line : reload(out))
			names.append(names.length() == 0 ? "" : " ").append(line.split(" ")[1].substring("minecraft:".length()));
		return names.toString();
	}

	private static List<String> sorted(List<String> list) {
		List<String> sorted = new ArrayList<String>(list);
		Collections.sort(sorted);
		return sorted;
	}
}
