/*
 * Holds one named block-visibility profile read from a text file and answers, per block id,
 * whether that block should be drawn. The constructor calls reload, which rebuilds the included
 * and excluded id sets from the file's lines by looking names up through ModuleBase.instance, so
 * that instance must be set before a profile is built. shouldRender then combines the two sets,
 * and reload can be called again later to pick up edits.
 */
package mc.ambientocclusion.xray;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

class BlockProfile
{
	private final String name;
	private final File file;
	private final Set included = new HashSet(32);
	private final Set excluded = new HashSet(32);

	BlockProfile(String name, File file)
	{
		this.name = name;
		this.file = file;
		reload();
		System.out.println("Loaded XRay profile: " + name);
	}

	/**
	 * Both sets hold autoboxed ids. With both empty every block renders; with included {1} and
	 * excluded empty only id 1 renders; with both filled a block must be included and not
	 * excluded.
	 */
	final boolean shouldRender(int blockId) {
		if (included.isEmpty()) { // No included blocks: everything that is not excluded
			if (excluded.contains(blockId))
				return false;
			else
				return true;
		}
		else if (excluded.isEmpty()) { // No excluded blocks: only the included ones
			return included.contains(blockId);
		}
		else {
			if (included.contains(blockId)
				&& !excluded.contains(blockId))
				return true;
			else
				return false;
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BlockProfile) { // Handle BlockProfile
			// Names compare case-insensitively, and a profile also equals a plain String holding
			// its name.
			return this.name.equalsIgnoreCase(((BlockProfile)obj).name);
		}
		else if (obj instanceof String) { // Handle String
			return this.name.equalsIgnoreCase((String)obj);
		}
		else {
			return false;
		}
	}

	final void reload()
	{
		// lastModified returns 0 when the file is missing or cannot be read; the sets are then
		// left unchanged.
		if (0L == file.lastModified())
			return;

		BufferedReader in = null;
		try {
			if (!file.exists()) {
				InputStream stream = ModuleBase.class.getResourceAsStream("/" + file.getName());
				if (stream == null)
					return;

				FileUtils.copy(stream, file, FileUtils.charset);
			}

			in = FileUtils.openReader(file, FileUtils.charset);
			
			// Clearing first makes a reload replace the previous contents instead of merging with
			// them.
			included.clear();
			excluded.clear();
			
			boolean blackList = false;

			String line;
			while((line = in.readLine()) != null)
			{
				String trimmedLine = line.trim();
				if (trimmedLine.isEmpty() || trimmedLine.charAt(0) == '#')
					continue;

				// The exclusion flag is reset for every line, so a prefix only affects its own
				// line.
				blackList = false;

				// A leading '-' or '!' turns the line into an exclusion, e.g. "-minecraft:stone"
				// excludes stone.
				if (trimmedLine.charAt(0) == '-' || trimmedLine.charAt(0) == '!') {
					trimmedLine = trimmedLine.substring(1).trim();
					if (trimmedLine.isEmpty())
						continue;

					blackList = true;
				}

				// '*' matches every block whose name contains the rest of the line
				if (trimmedLine.charAt(0) == '*') {
					trimmedLine = trimmedLine.substring(1).trim();
					if (trimmedLine.isEmpty())
						continue;

					for (Object name : ModuleBase.instance.getAllBlockNames()) {
						if (name.toString().contains(trimmedLine)) {
							if (blackList)
								excluded.add(ModuleBase.instance.getBlockIdByName(name.toString()));
							else
								included.add(ModuleBase.instance.getBlockIdByName(name.toString()));
							// Removing the id from the opposite set lets later lines override
							// earlier ones: "minecraft:dirt" followed by "-minecraft:dirt" leaves
							// dirt only excluded.
							if (blackList)
								included.remove(ModuleBase.instance.getBlockIdByName(name.toString()));
							else
								excluded.remove(ModuleBase.instance.getBlockIdByName(name.toString()));
						}
					}

					continue;
				}

				// Without '*', the whole trimmed line is looked up as one exact block name.
				if (blackList)
					excluded.add(ModuleBase.instance.getBlockIdByName(trimmedLine));
				else
					included.add(ModuleBase.instance.getBlockIdByName(trimmedLine));
				if (blackList)
					included.remove(ModuleBase.instance.getBlockIdByName(trimmedLine));
				else
					excluded.remove(ModuleBase.instance.getBlockIdByName(trimmedLine));
			}
		}
		catch(Exception ex)
		{
			// Any exception stops reading; the sets keep whatever was added before the failure.
			System.err.println("XRay: There was a problem loading the config files: " + ex.getMessage());
		}
		finally
		{
			FileUtils.close(in);
		}
	}
}
