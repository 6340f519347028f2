/*
 * Reads and writes text files in a given charset, with UTF-8 kept in charset for callers to share.
 * copy sends a stream into a file through openWriter, and its finally hands both ends to close.
 * close ignores null and swallows close errors, so a failure while closing can't replace an
 * exception already on its way out.
 */
package mc.ambientocclusion.xray;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Text file helpers for the config files.
 */
final class FileUtils
{
	static final Charset charset = Charset.forName("UTF-8");

	/**
	 * Writes the stream's text to the file, creating missing parent folders.
	 */
	static void copy(InputStream stream, File file, Charset charset) throws IOException {
		Reader in = new InputStreamReader(stream, charset);
		Writer out = null;
		try {
			file.getParentFile().mkdirs();
			out = openWriter(file, charset);
			char[] buffer = new char[4096];
			// Reads up to 4096 chars per turn until read gives -1 at the end of the stream, so a
			// text of 10000 chars takes writes of 4096, 4096 and 1808.
			for (int count; (count = in.read(buffer)) != -1; )
				out.write(buffer, 0, count);
		} finally {
			close(in);
			// out is still null here if mkdirs or openWriter threw, which close allows.
			close(out);
		}
	}

	static BufferedReader openReader(File file, Charset charset) throws IOException {
		return new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
	}

	static Writer openWriter(File file, Charset charset) throws IOException {
		return new OutputStreamWriter(new FileOutputStream(file), charset);
	}

	static String readText(File file, Charset charset) throws IOException {
		// Decodes the whole file in one go, so the file must fit in memory.
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	/**
	 * Closes quietly; null is ignored.
	 */
	static void close(Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (IOException e) {
		}
	}
}
