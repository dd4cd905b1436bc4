/*
 * Checks that formatTopo turns a text grid of "x y altitude" lines into a gzip-compressed
 * serialized topo, and that topo.readASCII rejects bad lines. grid supplies the text for both
 * tests and swaps in only the last point, so each case changes one line. The first test reads the
 * written file back with ObjectInputStream. The second expects readASCII to throw and leave the
 * topo unset.
 */
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class formatTopoTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    // A 5 x 3 grid: x -180, -90, 0, 90, 180 and y 90, 0, -90, first index fastest.
    static String grid(String lastLine) {
	StringBuilder s = new StringBuilder();
	for (int j = 0; j < 3; j++)
	    for (int i = 0; i < 5; i++)
		s.append(j == 2 && i == 4 ? lastLine : (i * 90 - 180) + " " + (90 - j * 90) + " " + (10 * i - j)).append('\n');
	return s.toString();
    }

    @Test public void convertsAsciiToTheFileThatTheProgramReads() throws Exception {
	File source = tmp.newFile("grid.txt"), dest = new File(tmp.getRoot(), "grid.dat");
	try (PrintWriter out = new PrintWriter(source)) { out.print(grid("180 -90 -7")); }
	new formatTopo(source.getPath(), 5, 3, dest.getPath());

	topo t;
	try (ObjectInputStream in = new ObjectInputStream(new GZIPInputStream(new FileInputStream(dest)))) {
	    t = (topo) in.readObject();
	}
	assertTrue(t.set);
	assertEquals(5, t.getNLatitude());
	assertEquals(3, t.getNLongitude());
	// Altitude at (i, j) is 10*i - j, so (3, 0) gives 30 and (2, 1) gives 19, while (4, 2) is the
	// replaced last line.
	assertEquals(30, t.getAltitude(3, 0));
	assertEquals(19, t.getAltitude(2, 1));
	assertEquals(-7, t.getAltitude(4, 2));
    }

    @Test public void faultyLinesThrowAndLeaveTheTopoUnset() {
	// A missing altitude, or a y of -80 where the grid places -90, must raise IOException, and a
	// decimal altitude must raise NumberFormatException.
	String[][] cases = {{"180 -90", "IOException"}, {"180 -80 5", "IOException"}, {"180 -90 12.5", "NumberFormatException"}};
	for (String[] c : cases) {
	    topo t = new topo();
	    try {
		t.readASCII(new BufferedReader(new StringReader(grid(c[0]))), 5, 3);
		fail(c[0]);
	    } catch (IOException | NumberFormatException e) {
		assertEquals(c[1], e.getClass().getSimpleName());
	    }
	    assertFalse(t.set);
	    assertEquals(0, t.getNLatitude());
	}
    }
}
