/*
 * Scans every source file under src/main/java for quoted lowercase .png names, expects exactly 36
 * distinct ones, and checks that DrawableLoader.loadResourceDrawable returns non-null for each.
 * The TreeSet removes names used more than once. The path is relative, so the test must run with
 * the module directory as its working directory.
 */
package com.quametra.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundledArtTest {

	@Test
	public void everyImageTheScreensNameLoads() throws Exception {
		Set<String> names = new TreeSet<>();
		Pattern png = Pattern.compile("\"([a-z0-9_]+\\.png)\"");
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Matcher m = png.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) {
					names.add(m.group(1));
				}
			}
		}

		assertEquals(36, names.size());
		for (String name : names) {
			assertNotNull(name, DrawableLoader.loadResourceDrawable(name));
		}
	}
}
