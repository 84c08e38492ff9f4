/*
 * Runs BrukerToolbox_.main with System.out captured, and checks the text printed for -help, for no
 * argument and for -print.
 */
package Bruker;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ToolboxMainTest {

	private static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			BrukerToolbox_.main(args);
		} finally {
			// Restoring System.out in finally keeps later output going to the console even if main
			// throws.
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void helpAndNoArgumentPrintUsage() {
		assertTrue(run("-help").startsWith("-start plugins.dir : starts the program"));
		assertTrue(run().contains("-print : prints the list of supported parameters"));
	}

	@Test
	public void printListsLabelsWithTheirCodes() {
		String out = run("-print");
		// Each -print line is a label, a tab, then its parameter code with the ##$ prefix.
		assertTrue(out.contains("Subject ID\t##$SUBJECT_id\n"));
		assertTrue(out.contains("Frame count\t##$VisuCoreFrameCount\n"));
	}
}
