/*
 * Keeps the static state shared with a concrete subclass loaded by name: the block profiles with
 * their key bindings, the selected mode and the toggles. Tick must be called repeatedly; each call
 * handles at most one profile key and one other key, recomputes the public render and fly flags,
 * calls updateState, calls reloadRenderers if the mode changed, and finally draws the coordinate
 * overlay built from the Coords.txt template. shouldBlockBeRendered answers per block id from the
 * selected mode, where 0 means off, -1 the cave finder and n above 0 profile n-1.
 */
package mc.ambientocclusion.xray;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.lwjgl.input.Keyboard;

/**
 * Base for the mod's loader. The static block loads a concrete subclass by name, creates missing
 * config files, loads profiles and registers key bindings. If any of this fails, instance is
 * null and Tick does nothing.
 */
public abstract class ModuleBase
{
	public static final String version = "2.14.2";

	static ModuleBase instance = null;
	/**
	 * profiles and profileKeys are filled together and share indices; Tick relies on profile i
	 * matching key i.
	 */
	private static List profiles = new ArrayList(4);
	private static List profileKeys = new ArrayList(8);
	private static int selectedProfile = 0;
	private static boolean fullbrightToggled = false;
	private static boolean coordsVisible = true;
	private static String coordsText;

	/**
	 * Looked up once at startup and used only by the cave finder mode.
	 */
	private static int stoneId, netherrackId, torchId, flowingLavaId, lavaId;

	private static Object fullbrightKey, flyKey, coordsKey, flySpeedUpKey, flySpeedDownKey, caveFinderKey;

	/**
	 * Profile keys come first, followed by the six fixed keys.
	 */
	public static Object[] keybindings;

	static {
		try {
			System.out.format("Initializing XRay version %s ...%n", version);

			instance = (ModuleBase)Class.forName("XRay").newInstance();

			// Create the blocks directory and file if they don't exist
			File dir = instance.getConfigDir();
			File blockDir = new File(dir, "Blocks");
			File def = new File(blockDir, "XRay.txt");
			// Redstone.txt is copied only when the Blocks directory is missing, while XRay.txt is
			// restored whenever it is missing.
			if (!blockDir.exists()) {
				FileUtils.copy(
					ModuleBase.class.getResourceAsStream("/Redstone.txt"),
					new File(blockDir, "Redstone.txt"),
					FileUtils.charset);
			}
			if (!def.exists()) {
				FileUtils.copy(
					ModuleBase.class.getResourceAsStream("/XRay.txt"),
					def,
					FileUtils.charset);
			}

			// Load the profiles
			Set names = new TreeSet(String.CASE_INSENSITIVE_ORDER);
			for (File file : blockDir.listFiles()) {
				// Strips one or two trailing ".txt" suffixes in any case, so "Ores.TXT.txt"
				// becomes "Ores".
				String profileName = file.getName().replaceAll("(?i)(\\.txt){1,2}$", "");
				// The case-insensitive set means "ores.txt" and "Ores.txt" yield one profile, the
				// first listed file winning; XRay gets X, Redstone gets R, others start unbound.
				if (names.add(profileName)) {
					profiles.add(new BlockProfile(profileName, file));
					profileKeys.add(instance.addKeyBinding(profileName,
						profileName.equalsIgnoreCase("XRay") ? Keyboard.KEY_X : profileName.equalsIgnoreCase("Redstone") ? Keyboard.KEY_R : Keyboard.KEY_NONE));
				}
			}

			loadBlockDump();
			loadCoordsText();

			stoneId = instance.getBlockIdByName("minecraft:stone");
			netherrackId = instance.getBlockIdByName("minecraft:netherrack");
			flowingLavaId = instance.getBlockIdByName("minecraft:flowing_lava");
			lavaId = instance.getBlockIdByName("minecraft:lava");
			torchId = instance.getBlockIdByName("minecraft:torch");

			caveFinderKey = instance.addKeyBinding("Cave Finder", Keyboard.KEY_C);
			fullbrightKey = instance.addKeyBinding("Fullbright", Keyboard.KEY_L);
			flyKey = instance.addKeyBinding("Fly", Keyboard.KEY_NONE);
			coordsKey = instance.addKeyBinding("Coords", Keyboard.KEY_J);
			flySpeedUpKey = instance.addKeyBinding("Fly Speed +", Keyboard.KEY_NONE);
			flySpeedDownKey = instance.addKeyBinding("Fly Speed -", Keyboard.KEY_NONE);

			// copyOf pads with nulls to six extra slots, which arraycopy then fills; with two
			// profiles the array has length 8 and slots 2 to 7 hold the fixed keys.
			keybindings = Arrays.copyOf(profileKeys.toArray(), profileKeys.size() + 6);
			System.arraycopy(new Object[] { caveFinderKey, fullbrightKey, flyKey, coordsKey, flySpeedUpKey, flySpeedDownKey }, 0,
				keybindings, profileKeys.size(), 6);

			System.out.format("XRay version %s initialized successfully.%n", version);
		} catch (Exception e) {
			// Clearing instance makes Tick return at once; profiles or keys already registered
			// stay in the lists.
			instance = null;
			System.err.println("----------------------------------------------");
			System.err.println("There was a problem initializing XRay!");
			System.err.println("XRay has been disabled.");
			System.err.println("Please report this to the developer.");
			System.err.println("----------------------------------------------");
			e.printStackTrace();
		}
	}

	protected abstract Object addKeyBinding(String desc, int keyCode);
	protected abstract boolean isKeyPressed(Object keyBinding);
	protected abstract int getKeyCode(Object keyBinding);
	protected abstract int drawString(String message, int y);
	protected abstract boolean isInGui();
	protected abstract void reloadRenderers();
	protected abstract void updateState();

	protected abstract File getConfigDir();
	protected abstract double getPlayerX();
	protected abstract double getPlayerY();
	protected abstract double getPlayerZ();
	protected abstract float getFlySpeed();
	protected abstract void setFlySpeed(float speed);
	protected abstract String getFps();
	protected abstract String getLookingAt();
	protected abstract int getBlockLight();
	protected abstract int getSkyLight();
	protected abstract String getBiome();
	protected abstract int getBlockIdByName(String name);
	protected abstract Set getAllBlockNames();

	protected static boolean flying = false;	// current state
	protected static boolean flyingPrev = false;	// previous state
	public static boolean renderxray = false;
	public static boolean renderfullbright = false;
	public static boolean renderallsides = false;
	public static boolean nofall = false;

	public static boolean shouldBlockBeRendered(int blockId) {
		if (selectedProfile == 0)
			return true;

		// Cave finder draws only stone, netherrack, torches and both lava kinds.
		if (selectedProfile == -1) {
			if (blockId == stoneId
				|| blockId == netherrackId
				|| blockId == torchId
				|| blockId == flowingLavaId
				|| blockId == lavaId)
				return true;

			return false;
		}

		// Profile numbers are offset by one because 0 is reserved for "off".
		return ((BlockProfile)profiles.get(selectedProfile - 1)).shouldRender(blockId);
	}

	public static boolean update()
	{
		return UpdateState.pending;
	}

	public static void Tick()
	{
		if (instance == null)
			return;

		boolean reloadNeeded = false;

		// Toggle a profile when its key is pressed
		int profileCount = profileKeys.size();
		// Only the first pressed profile key is handled per tick; pressing the active profile's
		// key turns it off, another key switches to it, and the file is reloaded each time so
		// edits apply.
		for (int i = 0; i < profileCount; i++) {
			if (instance.isKeyPressed(profileKeys.get(i))) {
				((BlockProfile)profiles.get(i)).reload();

				selectedProfile = selectedProfile == i + 1
					? 0 : i + 1;
				reloadNeeded = true;
				break;
			}
		}

		// The else-if chain handles at most one of these keys per tick; cave finder toggles
		// between -1 and 0.
		if (instance.isKeyPressed(caveFinderKey)) {
			selectedProfile = selectedProfile == -1 ? 0 : -1;
			reloadNeeded = true;
		} else if (instance.isKeyPressed(fullbrightKey)) {
			fullbrightToggled = !fullbrightToggled;
			reloadNeeded = true;
		} else if (instance.isKeyPressed(coordsKey)) {
			// Toggle coords when you hit the coordsKey
			coordsVisible = !coordsVisible;
			if (coordsVisible) {
				loadCoordsText();
			}
		} else if (instance.isKeyPressed(flyKey)) {
			flyingPrev = flying;
			flying = !flying;
		} else if (instance.isKeyPressed(flySpeedUpKey) && flying) {
			// The 4/3 and 3/4 factors undo each other, so one step up then down returns to about
			// the same speed; both only act while flying.
			instance.setFlySpeed(instance.getFlySpeed() * 4f / 3f);
		} else if (instance.isKeyPressed(flySpeedDownKey) && flying) {
			instance.setFlySpeed(instance.getFlySpeed() * 3f / 4f);
		}

		// Any mode enables xray, but all-sides rendering and forced fullbright apply only to file
		// profiles; cave finder gets fullbright only through the toggle.
		renderxray = selectedProfile != 0;
		renderallsides = selectedProfile > 0;
		renderfullbright = renderallsides || fullbrightToggled;
		// After fly is turned off, updateState clears flyingPrev once the player is back on the
		// ground, so nofall stays on until landing.
		nofall = flying || flyingPrev;

		instance.updateState();

		if (reloadNeeded)
			instance.reloadRenderers();

		if (instance.isInGui())
			return;

		// The overlay is also hidden when the coords key has no key assigned.
		if (coordsVisible && instance.getKeyCode(coordsKey) != Keyboard.KEY_NONE)
		{
			// lineY is raised by 9 before each draw, so lines land at 3, 12, 21 and so on.
			int lineY = -6;
			double rawX = instance.getPlayerX();
			double rawY = instance.getPlayerY();
			double rawZ = instance.getPlayerZ();
			int iRawX = (int) rawX;
			int iRawY = (int) rawY;
			int iRawZ = (int) rawZ;
			// Casting truncates toward zero, so negatives are stepped down to floor them: -2.5
			// casts to -2, is less than -2, and becomes -3, while -2.0 stays -2.
			int intX = rawX < iRawX ? iRawX - 1 : iRawX;
			int intY = rawY < iRawY ? iRawY - 1 : iRawY;
			int intZ = rawZ < iRawZ ? iRawZ - 1 : iRawZ;
			List lines = new ArrayList(8);
			StringBuilder line = new StringBuilder(64);
			StringBuilder variable = new StringBuilder();
			boolean buildingVariable = false;
			int len = coordsText.length();
			// Text between braces is collected as a variable name and replaced when '}' arrives;
			// unknown names are written back with their braces, and a '{' inside a name becomes
			// part of it.
			for (int pos = 0; pos < len; pos++)
			{
				char ch = coordsText.charAt(pos);
				if (!buildingVariable && ch == '{')
				{
					buildingVariable = true;
				}
				else if (buildingVariable && ch == '}')
				{
					buildingVariable = false;
					String varName = variable.toString();
					variable.setLength(0);

					if (varName.equalsIgnoreCase("X"))
						line.append(intX);
					else if (varName.equalsIgnoreCase("Y"))
						line.append(intY);
					else if (varName.equalsIgnoreCase("Z"))
						line.append(intZ);
					else if (varName.equalsIgnoreCase("X2"))
						line.append(String.format("%.2f", rawX));
					else if (varName.equalsIgnoreCase("Y2"))
						line.append(String.format("%.2f", rawY));
					else if (varName.equalsIgnoreCase("Z2"))
						line.append(String.format("%.2f", rawZ));
					else if (varName.equalsIgnoreCase("ChunkX"))
						line.append(intX >> 4);
					else if (varName.equalsIgnoreCase("ChunkY"))
						line.append(intY >> 4);
					else if (varName.equalsIgnoreCase("ChunkZ"))
						line.append(intZ >> 4);
					else if (varName.equalsIgnoreCase("ChunkPosX"))
						line.append(intX & 0xf);
					else if (varName.equalsIgnoreCase("ChunkPosY"))
						line.append(intY & 0xf);
					else if (varName.equalsIgnoreCase("ChunkPosZ"))
						line.append(intZ & 0xf);
					else if (varName.equalsIgnoreCase("fly"))
						line.append(flying ? "Fly enabled [speed: " + ((int) (instance.getFlySpeed() / 0.05f * 100)) + "%]" : "");
					else if (varName.equalsIgnoreCase("fps"))
						line.append(instance.getFps());
					else if (varName.equalsIgnoreCase("LookingAt"))
						line.append(instance.getLookingAt());
					else if (varName.equalsIgnoreCase("BlockLight"))
						line.append(instance.getBlockLight());
					else if (varName.equalsIgnoreCase("SkyLight"))
						line.append(instance.getSkyLight());
					else if (varName.equalsIgnoreCase("Biome"))
						line.append(instance.getBiome());
					else
						line.append("{" + varName + "}");
					
				}
				else if (ch == '\n')
				{
					// A newline ends the line only if it holds text other than a lone
					// two-character '§' code; otherwise the newline is dropped and the following
					// text continues on the same line.
					if (line.length() != 0 && (line.length() != 2 || line.charAt(0) != '§'))
					{
						lines.add(line.toString());
						line.setLength(0);
						variable.setLength(0);
					}
				}
				else if (buildingVariable)
				{
					variable.append(ch);
				}
				else
				{
					line.append(ch);
				}
			}

			// Flushes the last line, which has no trailing newline because the template was
			// trimmed.
			if (line.length() != 0)
			{
				lines.add(line.toString());
			}

			for (String s : (List<String>)lines)
				instance.drawString(s, lineY += 9);
		}
	}

	private static void loadCoordsText() {
		try {
			File coordsFile = new File(instance.getConfigDir(), "Coords.txt");
			if (!coordsFile.exists()) {
				FileUtils.copy(
					BlockProfile.class.getResourceAsStream("/Coords.txt"),
					coordsFile,
					FileUtils.charset);
			}

			// Line endings are normalised, a single '$' before a non-'$' becomes '§', and '$$'
			// becomes '$': "$cHi $$5" turns into "§cHi $5".
			coordsText = FileUtils.readText(coordsFile, FileUtils.charset)
				.trim()
				.replaceAll("\r?\n", "\n")
				.replaceAll("(?<!\\$)((?:\\$\\$)*)\\$([^\\$])", "$1§$2") // colors
				.replaceAll("\\${2}", "\\$"); // escapes $
		} catch (Exception e) {
			// The overlay shows this text in place of the template until the next successful load.
			coordsText = "§cThere was an error parsing the `Coords.txt` file.";
			System.err.println("XRay: error parsing `Coords.txt`: " + e.getMessage());
		}
	}

	private static void loadBlockDump() {
		PrintWriter writer = null;
		try {
			new File(instance.getConfigDir(), "Blocks.txt").delete();

			File file = new File(instance.getConfigDir(), "Block Dump.txt");
			writer = new PrintWriter(FileUtils.openWriter(file, FileUtils.charset));
			writer.println("# This file contains a list of available blocks.");
			writer.println("# It is reloaded each time you start Minecraft.");
			writer.println();

			// Names are sorted with BlockNameComparator, and any name whose looked-up id is 0 is
			// left out of the dump.
			TreeSet names = new TreeSet(new BlockNameComparator());
			names.addAll(instance.getAllBlockNames());

			for (Object name : names) {
				if (instance.getBlockIdByName(name.toString()) != 0)
					writer.println(name.toString());
			}
		} catch (IOException e) {
			System.err.println("XRay: There was a problem creating the block dump: " + e.getMessage());
		}
		finally {
			FileUtils.close(writer);
		}
	}
}
