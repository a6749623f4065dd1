package zirc.base;

/**
 * A nick in a channel's user list with its rank: 0 op (@), 1 halfop (%), 2 voice (+), 3 none.
 * Users sort by rank, then by nick ignoring case, the order the binary searches rely on.
 */
public class ChanUser implements Comparable {

  private static final String[] PREFIX = {"@", "%", "+", ""};

  private String name;
  private int rank;

  public ChanUser(String _name, int _rank) {
    name = _name;
    rank = _rank;
  }

  public String getNameAvecRank() {
    return PREFIX[rank] + name;
  }

  public String getNameSansRank() {
    return name;
  }

  public void setName(String _name) {
    name = _name;
  }

  public void setRank(int _rank) {
    rank = _rank;
  }

  public int compareTo(Object o) {
    ChanUser other = (ChanUser) o;
    if (rank != other.rank)
      return rank - other.rank;
    return name.compareToIgnoreCase(other.name);
  }

  public String toString() {
    return getNameAvecRank();
  }
}
