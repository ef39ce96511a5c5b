/*
 * Represents one network variable: its name, parent names gathered while parsing, parent Nodes
 * linked later by Network, and a table mapping a set of literals to a probability. The table key
 * is the variable's own literal for a root and its parents' literals for a child.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

public class Node {
	List<Node> parents;
	Hashtable<HashSet<Identifier>, Double> table;
	String id;
	List<String> parentsName;

	public Node(String id) {
		parents = new ArrayList<Node>();
		parentsName = new ArrayList<String>();
		table = new Hashtable<HashSet<Identifier>, Double>();
		this.id = id;
	}

	@Override
	public String toString() {
		return table.toString();
	}

	/**
	 * The HashSet key matches by content, so literal order does not matter. A missing row returns
	 * null, and unboxing it throws NullPointerException.
	 */
	public double getValue(HashSet<Identifier> set) {
		return table.get(set).doubleValue();
	}
}
