/*
 * Tests the Bayes program end to end: each query test writes a network text to a temporary file,
 * builds Bayes on it while System.out is redirected, and reads every "name = value" output line
 * back as a map keyed by the printed query. The argument test starts a separate JVM on the same
 * class path so that a nonzero exit status can be checked. The last test calls Network.printNodes
 * directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BayesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs the program on the given file text and returns each printed "Q(...)" with its value.
	 */
	private Map<String, Double> answers(String text) throws Exception {
		File f = folder.newFile();
		Files.writeString(f.toPath(), text);
		String out = captureOut(() -> new Bayes(f));

		Map<String, Double> answers = new HashMap<String, Double>();
		for (String line : out.split("\n")) {
			String[] parts = line.split(" = ");
			// Every printed line must contain " = ", or parts[1] throws; keys are the queries as
			// printed, without the spaces of the input.
			answers.put(parts[0], Double.parseDouble(parts[1]));
		}
		return answers;
	}

	private String captureOut(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			r.run();
		} finally {
			// Restoring in finally keeps a failing constructor from leaving later tests writing
			// into the buffer.
			System.setOut(old);
		}
		return buffer.toString();
	}

	@Test
	public void answersQueries() throws Exception {
		// y is declared before its parent x; P(x) = 0.4.
		Map<String, Double> a = answers("# small chain x -> y -> z\n\n" + "P(y | x) = 0.9\nP(y|!x) = 0.2\n"
				+ "P(!x) = 0.6\n" + "P(z|y) = 0.5\nP(z|!y) = 0\n"
				+ "Q(x | y)\nQ(z|x)\nQ(!y)\nQ(x|z,!y)\n");
		// P(x,y) = 0.4 * 0.9 = 0.36 and P(!x,y) = 0.6 * 0.2 = 0.12, so 0.36 / 0.48 = 0.75.
		assertEquals(0.75, a.get("Q(x|y)"), 1e-12);
		// y is hidden: 0.9 * 0.5 + 0.1 * 0
		assertEquals(0.45, a.get("Q(z|x)"), 1e-12);
		// P(y) = 0.48 from the same two terms.
		assertEquals(0.52, a.get("Q(!y)"), 1e-12);
		// The evidence has probability 0.
		assertEquals(0.0, a.get("Q(x|z,!y)"), 0);
	}

	@Test
	public void answersQueriesWithSeveralAsks() throws Exception {
		Map<String, Double> a = answers("P(a) = 0.5\nP(b) = 0.5\nP(c|a,b) = 0.9\nP(c|a,!b) = 0.5\n"
				+ "P(c|!a,b) = 0.5\nP(c|!a,!b) = 0.1\nQ(a|c)\nQ(a,b)\nQ(a,!b|c)\n");
		// P(a,c) = 0.5 * (0.5 * 0.9 + 0.5 * 0.5) = 0.35 and P(c) = 0.5, giving 0.7.
		assertEquals(0.7, a.get("Q(a|c)"), 1e-12);
		assertEquals(0.25, a.get("Q(a,b)"), 1e-12);
		// P(a,!b,c) = 0.25 * 0.5 = 0.125, divided by P(c) = 0.5.
		assertEquals(0.25, a.get("Q(a,!b|c)"), 1e-12);
	}

	@Test
	public void storesNegatedChildAsItsComplement() throws Exception {
		Map<String, Double> a = answers("P(a) = 0.2\nP(!b|a) = 0.7\nP(b|!a) = 0.6\nQ(b|a)\nQ(b)\n");
		// 1 - 0.7; then Q(b) = 0.2 * 0.3 + 0.8 * 0.6 = 0.54.
		assertEquals(0.3, a.get("Q(b|a)"), 1e-12);
		assertEquals(0.54, a.get("Q(b)"), 1e-12);
	}

	@Test
	public void mainRejectsBadArguments() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String[][] runs = { {}, { new File(folder.getRoot(), "missing.txt").getPath() } };
		String[] expected = { "Usage: java -jar Bayes.jar <network file>", "Could not find file!" };
		for (int i = 0; i < runs.length; i++) {
			ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "Bayes");
			pb.command().addAll(Arrays.asList(runs[i]));
			Process p = pb.redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes()).trim();
			// Standard error is merged into the output, so the message is compared whatever stream
			// it goes to.
			assertEquals(1, p.waitFor());
			assertEquals(expected[i], out);
		}
	}

	@Test
	public void printNodesNamesEveryVariable() {
		Network network = new Network(Arrays.asList("P(x)=0.4", "P(y|x)=0.9", "P(y|!x)=0.2"));
		String out = captureOut(() -> network.printNodes());
		assertTrue(out, out.contains("x:\n") && out.contains("y:\n"));
	}
}
