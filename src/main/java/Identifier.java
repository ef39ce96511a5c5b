/**
 * A named boolean literal, printed as the name or "^name" when false. Equality and hash both
 * combine name and value, which lets literals act as HashSet keys. toggleValue changes the hash,
 * so a literal should not be toggled while held in a hashed set.
 */
public class Identifier {
	private String id;
	private boolean value;

	public Identifier(String id, boolean value) {
		this.id = id;
		this.value = value;
	}

	@Override
	public String toString() {
		if (value)
			return id;
		else
			return "^" + id;
	}

	@Override
	public boolean equals(Object o) {
		Identifier other = (Identifier) o;
		if (!id.equals(other.id) || value != other.value)
			return false;

		return true;
	}

	public Identifier opposite() {
		return new Identifier(id, !value);
	}

	public void toggleValue() {
		value = !value;
	}

	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		return (id + value).hashCode();
	}

	public boolean getValue() {
		return value;
	}
}
