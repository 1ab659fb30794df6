package com.zentalin.eai.adapter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * Copies a sample configuration (example/.../config) into a temporary base directory for a test: the
 * base directory becomes the temp folder and the broker URL an embedded vm:// broker.
 */
public class ExampleConfig {
	public static Path copy(String example, String cfg, Path base, String broker) throws IOException {
		Path from = Paths.get(example, "config");
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = base.resolve("config").resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(to);
				} else {
					String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8)
							.replace("tcp://localhost:61616", "vm://" + broker + "?broker.persistent=false&amp;broker.useJmx=false")
							.replaceAll(">example[\\w/]*<", ">" + base + "<")
							.replace("=" + example + "/", "=" + base + "/")
							.replaceAll("<LOG_CONFIG_FILE>[^<]*</LOG_CONFIG_FILE>", "");
					Files.write(to, text.getBytes(StandardCharsets.UTF_8));
				}
			}
		}
		return base.resolve("config").resolve(cfg);
	}
}
