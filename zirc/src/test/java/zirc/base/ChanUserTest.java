package zirc.base;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The rules the user-list threads and the CTCP ping reply rest on. */
class ChanUserTest {

  @Test
  void usersSortByRankThenNickAndAreFoundWhateverTheCase() {
    ChanUser[] users = {new ChanUser("zed", 3), new ChanUser("Bob", 2), new ChanUser("amy", 3), new ChanUser("Op", 0), new ChanUser("half", 1)};
    Arrays.sort(users);
    assertEquals("[@Op, %half, +Bob, amy, zed]", Arrays.toString(users));
    // the threads look a nick up with every rank in turn; only its own rank finds it
    assertTrue(Arrays.binarySearch(users, new ChanUser("BOB", 2)) == 2);
    assertTrue(Arrays.binarySearch(users, new ChanUser("bob", 3)) < 0);
    // a nick without rank keeps its bare name, which ChangeUserNickThread searches with
    assertEquals("amy", users[3].getNameAvecRank());
    assertEquals("Bob", users[2].getNameSansRank());
  }

  @Test
  void pingLagIsGivenOnceForAKnownReference() {
    CTCPping.addPing(4242, System.currentTimeMillis() - 300);
    assertTrue(CTCPping.getLag(4242) >= 300);
    assertEquals(-1, CTCPping.getLag(4242));
  }
}
