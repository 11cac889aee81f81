/*
 * Reads the R.java that aapt generated into target/aapt-r and walks each nested class in it. Each
 * constant's hex value is compared with the same field of the compiled R class, which is loaded by
 * reflection.
 */
package com.my.true8;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each resource that aapt built keeps the id that the committed R gives it. */
public class ResourceIdsTest {

	@Test
	public void builtIdsEqualCommittedR() throws Exception {
		String built = new String(Files.readAllBytes(Paths.get("target/aapt-r/R.java")), "UTF-8");
		Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(built);
		int count = 0;
		while (type.find()) {
			Class<?> committed = Class.forName("com.my.true8.R$" + type.group(1));
			Matcher id = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (id.find()) {
				// The field name is the failure message, so a mismatch names the resource;
				// Integer.decode reads the 0x prefix.
				assertEquals(id.group(1), Integer.decode(id.group(2)).intValue(),
						committed.getField(id.group(1)).getInt(null));
				count++;
			}
		}
		// Requires more than 100 compared ids, so a run where the patterns matched nothing cannot
		// pass.
		assertTrue(count > 100);
	}
}
