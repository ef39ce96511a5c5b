/*
 * Reads a network description file, strips every space and drops blank lines and lines starting
 * with '#', builds a Network from what remains, then answers each line starting with Q or q. Each
 * query's parenthesised text is split into asked literals and given literals, passed to
 * Network.Prob, and printed with its probability.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Bayes {

	public Bayes(File f) {
		BufferedReader r = null;
		try {
			r = new BufferedReader(new FileReader(f));
		} catch (FileNotFoundException e) {
			System.err.println("Could not find file!");
			System.exit(1);
		}

		List<String> linelist = new ArrayList<String>();
		try {
			String line;
			while ((line = r.readLine()) != null) {
				// Removing all spaces lets later parsing rely on fixed positions, so "P(a | b) =
				// 0.3" becomes "P(a|b)=0.3".
				line = line.replaceAll(" ", "");

				if (line.equals("") || line.startsWith("#"))
					continue;

				linelist.add(line);
			}
			r.close();
		} catch (IOException e) {
			System.err.println("Error when reading file!");
			System.exit(1);
		}

		Network network = new Network(linelist);

		for (String s : linelist) {
			if (s.toUpperCase().startsWith("Q")) {
				// For "Q(a,!b|c)", condText is "a,!b|c", lefts is [a, !b] and rights is [c]; with
				// no '|', rights stays empty.
				String condText = s.substring(s.indexOf('(') + 1, s.indexOf(')'));
				String[] sides = condText.split("\\|");
				String[] lefts = sides[0].split(",");
				String[] rights = new String[0];
				if (sides.length == 2)
					rights = sides[1].split(",");

				List<Identifier> asks = new ArrayList<Identifier>();
				ArrayList<Identifier> conditionals = new ArrayList<Identifier>();

				for (String id : lefts) {
					asks.add(Network.stringToIdentifier(id));
				}

				for (String id : rights) {
					conditionals.add(Network.stringToIdentifier(id));
				}

				// Prob appends the asks to conditionals, so conditionals is built fresh for each
				// query.
				double v = network.Prob(asks, conditionals);

				System.out.print(s + " = " + v + "\n");
			}
		}
	}

	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("Usage: java -jar Bayes.jar <network file>");
			System.exit(1);
		}

		File f = new File(args[0]);
		new Bayes(f);
	}
}
