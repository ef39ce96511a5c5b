/*
 * Holds a belief network as a map from variable name to Node. init first turns every P line into
 * table entries, then links parent names to Node objects. Prob answers P(asks | evidence) by exact
 * enumeration: enumerateAll sums over every true/false assignment of hidden variables, and bayes
 * multiplies the table entries for one full assignment.
 */
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Network extends HashMap<String, Node> {
	public Network() {
	}

	public Network(List<String> linelist) {
		init(linelist);
	}

	public void init(List<String> linelist) {
		for (String s : linelist) {
			if (s.toUpperCase().startsWith("P")) {
				insertProbability(s);
			}
		}

		connectNodes();
	}

	/**
	 * Runs only after all P lines are read so parent nodes exist; get returns null for a name with
	 * no P line of its own, and that null is added to parents.
	 */
	private void connectNodes() {
		Collection<Node> nodes = values();
		for (Node node : nodes) {
			for (String nodeName : node.parentsName) {
				node.parents.add(get(nodeName));
			}
		}
	}

	public void printNodes() {
		Set<String> keys = keySet();
		for (String s : keys) {
			Node n = get(s);
			System.out.println(s + ":");
			System.out.println(n.table.toString());
		}
	}

	/**
	 * Multiplies each variable's probability given its parents' values in vars. For a root the key
	 * is its own literal, which already holds P(a) or P(^a). For a child the key holds its
	 * parents' literals and stores P(child true | parents), so a false child takes 1 minus it.
	 * With P(a)=0.2 and P(b|a)=0.3, the assignment [a, ^b] gives 0.2 * 0.7 = 0.14.
	 */
	private double bayes(List<Identifier> vars) {
		HashSet<Identifier> conditions = new HashSet<Identifier>();

		double v = 1;
		for (Identifier id : vars) {
			boolean hasParents = true;
			conditions.clear();

			Node n = get(id.getId());

			for (Node p : n.parents) {
				// Only the first literal in vars with the parent's name is used.
				for (Identifier i : vars) {
					if (i.getId().equals(p.id)) {
						conditions.add(i);
						break;
					}
				}
			}

			if (conditions.isEmpty()) {
				conditions.add(id);
				hasParents = false;
			}

			double d = n.getValue(conditions);
			if (hasParents && !id.getValue())
				d = 1 - d;
			v *= d;
		}

		return v;

	}

	/**
	 * Moves the first unknown into known, which alters the caller's lists, and sums the result
	 * with that variable true and then false. Each branch gets its own copies. For example,
	 * unknown [c] yields bayes(known+c) + bayes(known+^c).
	 */
	public double enumerateAll(ArrayList<Identifier> known, ArrayList<Identifier> unknown) {
		if (unknown.size() == 0)
			return bayes(known);

		Identifier first = unknown.remove(0);
		known.add(first);

		ArrayList<Identifier> unknownCopy1 = (ArrayList<Identifier>) unknown.clone();
		ArrayList<Identifier> unknownCopy2 = (ArrayList<Identifier>) unknown.clone();
		ArrayList<Identifier> knownCopy1 = (ArrayList<Identifier>) known.clone();
		ArrayList<Identifier> knownCopy2 = (ArrayList<Identifier>) known.clone();

		double v = enumerateAll(knownCopy1, unknownCopy1);

		// Both known copies hold the same object, so this flips it to false in knownCopy2 after
		// the true branch has already been summed.
		first.toggleValue();

		v += enumerateAll(knownCopy2, unknownCopy2);

		return v;
	}

	/**
	 * "!x" becomes (x, false); any other name becomes (name, true).
	 */
	public static Identifier stringToIdentifier(String name) {
		String id;
		boolean value;
		if (name.startsWith("!")) {
			id = name.substring(1);
			value = false;
		} else {
			id = name;
			value = true;
		}

		return new Identifier(id, value);
	}

	/**
	 * "P(!a)=0.8" stores {^a}→0.8 and {a}→0.2 on node a, and "P(b|a,!c)=0.3" stores {a, ^c}→0.3 on
	 * node b.
	 */
	public void insertProbability(String s) {
		String[] parts = s.split("=");
		double prob = Double.parseDouble(parts[1]);

		String condText = parts[0].substring(parts[0].indexOf('(') + 1, parts[0].indexOf(')'));
		String[] condParts = condText.split("\\|");

		String id;
		// Stripping '!' sends both P(a) and P(!a) to the same node.
		if (condParts[0].startsWith("!"))
			id = condParts[0].substring(1);
		else
			id = condParts[0];

		Node n = get(id);
		if (n == null) {
			n = new Node(id);
			put(id, n);
		}

		// P(a) = 0.2
		if (condParts.length == 1) {
			Identifier x;
			Identifier y;

			if (condParts[0].startsWith("!")) {
				x = new Identifier(condParts[0].substring(1), false);
				y = new Identifier(id, true);
			} else {
				x = new Identifier(id, true);
				y = new Identifier(condParts[0], false);
			}

			HashSet<Identifier> key1 = new HashSet<Identifier>();
			HashSet<Identifier> key2 = new HashSet<Identifier>();
			key1.add(x);
			key2.add(y);

			n.table.put(key1, prob);
			n.table.put(key2, 1 - prob);
		} else {
			String parentNames[] = condParts[1].split(",");
			HashSet<Identifier> key = new HashSet<Identifier>();

			// Parent names are taken only from the node's first conditional line, so every line
			// for a node must list the same parents.
			boolean parentsCreated = true;
			if (n.parentsName.isEmpty())
				parentsCreated = false;

			for (String parentStr : parentNames) {
				Identifier parentVar;
				if (parentStr.startsWith("!")) {
					parentVar = new Identifier(parentStr.substring(1), false);
				} else {
					parentVar = new Identifier(parentStr, true);
				}
				key.add(parentVar);

				if (!parentsCreated)
					n.parentsName.add(parentVar.getId());
			}

			// Only the given row is stored, as P(child true | parents); the child's own literal is not
			// part of the key, so a negated child stores 1 minus its number.
			if (condParts[0].startsWith("!"))
				prob = 1 - prob;
			n.table.put(key, prob);
		}
	}

	public double Prob(List<Identifier> asks, ArrayList<Identifier> conditionals) {
		// The evidence alone, copied before the asks are added to it, so the first call enumerates
		// the joint over asks and evidence and the second P(evidence).
		ArrayList<Identifier> conditionals2 = (ArrayList<Identifier>) conditionals.clone();
		conditionals.addAll(asks);

		// Every network variable not named in the asks or the evidence is hidden, and each starts
		// as true.
		ArrayList<Identifier> unknown = new ArrayList<Identifier>();
		boolean found;

		for (String id : keySet()) {
			found = false;
			for (Identifier var : conditionals) {
				if (id.equals(var.getId())) {
					found = true;
					break;
				}
			}

			if (!found) {
				unknown.add(new Identifier(id, true));
			}
		}

		// Copied before the first enumeration, which consumes unknown; the asks are hidden in the
		// second.
		ArrayList<Identifier> unknown2 = (ArrayList<Identifier>) unknown.clone();
		unknown2.addAll(0, asks);

		double[] dist = new double[2];
		dist[0] = enumerateAll(conditionals, unknown); // true
		// Every other combination of the asks: P(evidence) less dist[0].
		dist[1] = enumerateAll(conditionals2, unknown2) - dist[0];

		dist = normalize(dist);

		return dist[0];
	}

	/**
	 * Only the first two entries form the total. A zero total leaves all zeros, so evidence with
	 * zero probability prints 0.0.
	 */
	public double[] normalize(double[] dist) {
		int len = dist.length;
		double total = dist[0] + dist[1];

		double normalized[] = new double[len];

		if (total != 0) {
			for (int i = 0; i < len; i++)
				normalized[i] = dist[i] / total;
		}

		return normalized;
	}
}
