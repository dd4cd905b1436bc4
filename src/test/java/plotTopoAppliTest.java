/*
 * Drives the plotTopoAppli window through its map menu, sea-level field and button, painting,
 * export, printing and about box, running every AWT action on the event thread with
 * EventQueue.invokeAndWait. start builds a fresh window before each test, and stop disposes of it
 * afterwards. choose and seaLevel fire ActionEvents straight at a menu item or the newModel
 * button. painted renders the map component into an off-screen image, and mapColour and
 * scaleBelowZeroKm then read carte.carte and carte.scale back with PixelGrabber.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.FutureTask;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Window tests: the program is started from the repository's root, where the map files lie.
public class plotTopoAppliTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    plotTopoAppli app;

    @Before public void start() throws Exception {
	EventQueue.invokeAndWait(() -> app = new plotTopoAppli());
    }

    @After public void stop() {
	// Owned windows such as the about box are disposed of first, so none outlives the frame into
	// the next test.
	for (Window w : app.getOwnedWindows()) w.dispose();
	app.dispose();
    }

    /**
     * menu and item are zero-based indices into the menu bar, and the event carries the item's own
     * action command, as a click would.
     */
    void choose(int menu, int item) throws Exception {
	java.awt.MenuItem m = app.getMenuBar().getMenu(menu).getItem(item);
	EventQueue.invokeAndWait(() -> m.dispatchEvent(
	    new ActionEvent(m, ActionEvent.ACTION_PERFORMED, m.getActionCommand())));
    }

    /**
     * The text is set before the event is fired, so the handler reads the new value.
     */
    void seaLevel(String text) throws Exception {
	app.fhOcean.setText(text);
	EventQueue.invokeAndWait(() -> app.newModel.dispatchEvent(
	    new ActionEvent(app.newModel, ActionEvent.ACTION_PERFORMED, "newCarte")));
    }

    /**
     * Paints on the event thread into an RGB image the size of the map component, and tests call
     * it before reading carte.carte or carte.scale so that those match the current state.
     */
    Image painted() throws Exception {
	Rectangle r = app.carte.getBounds();
	BufferedImage image = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
	EventQueue.invokeAndWait(() -> app.carte.paint(image.getGraphics()));
	return image;
    }

    @Test public void eachMapComesFromItsOwnFile() throws Exception {
	// Each pair is {nLatitude, nLongitude} for menu 1's items 0 to 4, and the start-up map has
	// item 0's sizes.
	int[][] sizes = {{361, 181}, {1081, 541}, {211, 115}, {841, 457}, {187, 127}};
	assertTrue(app.carte.topo.set);
	assertArrayEquals(sizes[0], new int[] {app.carte.topo.getNLatitude(), app.carte.topo.getNLongitude()});
	// Going from item 4 down to 0 makes each check follow a change of size, so a topo left from
	// the previous file would fail.
	for (int i = 4; i >= 0; i--) {
	    choose(1, i);
	    assertTrue(app.carte.topo.set);
	    assertArrayEquals(sizes[i], new int[] {app.carte.topo.getNLatitude(), app.carte.topo.getNLongitude()});
	}
	// With item 0 pointed at a file name that does not exist, the topo must stay unset and
	// painting must still not throw.
	plotTopoAppli.topoFile[0] = "absent.dat";
	choose(1, 0);
	assertFalse(app.carte.topo.set);
	painted();
    }

    @Test public void oceanKmLabelsFollowTheOceanDepthAlone() throws Exception {
	int[] oceanHalf = scaleBelowZeroKm();
	// Raising the land's maximum height and setting firstTime again must leave the ocean half of
	// the scale unchanged.
	app.carte.hMaxCont = 10000;
	app.carte.firstTime = true;
	assertArrayEquals(oceanHalf, scaleBelowZeroKm());
    }

    // The scale's rows from 20 px under its middle (0 km) to its foot: the ocean bar and its labels.
    int[] scaleBelowZeroKm() throws Exception {
	painted();
	int[] pixels = new int[70 * 80];
	// A 70 by 80 block starting at y 120, with row stride 70, so the scale's middle lies at y 100.
	new PixelGrabber(app.carte.scale, 0, 120, 70, 80, pixels, 0, 70).grabPixels();
	return pixels;
    }

    @Test public void seaLevelFloodsLowLand() throws Exception {
	topo t = app.carte.topo;
	int x = 0, y = 0;
	// Finds an interior point whose 3 by 3 neighbourhood lies above 0 and at most 100, so a sea
	// level of 100 must flood it, and the map pixel at (x, y) is taken as that point's colour. The
	// loops stop two short of each edge, so x + 1 and y + 1 stay inside the grid.
	search:
	for (y = 1; y < t.getNLongitude() - 2; y++)
	    for (x = 1; x < t.getNLatitude() - 2; x++) {
		boolean low = true;
		for (int i = -1; i <= 1; i++)
		    for (int j = -1; j <= 1; j++)
			low &= t.getAltitude(x + i, y + j) > 0 && t.getAltitude(x + i, y + j) <= 100;
		if (low) break search;
	    }
	painted();
	assertTrue(Arrays.asList(app.carte.contColor).contains(mapColour(x, y)));

	seaLevel("100");
	painted();
	assertTrue(Arrays.asList(app.carte.ocColor).contains(mapColour(x, y)));

	// Input that is not a number must keep the previous level of 100 and leave the field and
	// button usable.
	seaLevel("abc");
	assertEquals(100.0, app.carte.newAltitude, 0);
	assertTrue(app.fhOcean.isEnabled() && app.newModel.isEnabled());
    }

    Color mapColour(int x, int y) throws Exception {
	int[] pixel = new int[1];
	new PixelGrabber(app.carte.carte, x, y, 1, 1, pixel, 0, 1).grabPixels();
	return new Color(pixel[0]);
    }

    @Test public void exportWritesTheFormatOfTheName() throws Exception {
	Image map = painted();
	for (String format : new String[] {"png", "jpeg"}) {
	    // The extension, png or jpg, alone decides the written format, and the format that ImageIO
	    // detects from the file's bytes must match it.
	    File file = new File(tmp.getRoot(), "relief." + (format.equals("png") ? "png" : "jpg"));
	    app.saveImage(file.getPath(), map);
	    try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
		ImageReader reader = ImageIO.getImageReaders(in).next();
		reader.setInput(in);
		assertEquals(format, reader.getFormatName().toLowerCase());
		assertEquals(map.getWidth(null), reader.getWidth(0));
		assertEquals(map.getHeight(null), reader.getHeight(0));
	    }
	}
    }

    @Test public void printDrawsTheMapInsideTheImageableArea() throws Exception {
	PageFormat page = new PageFormat();
	Paper paper = new Paper();
	paper.setSize(700, 500);
	// The imageable area spans x 50 to 650 and y 40 to 440 on a 700 by 500 sheet, and the white
	// fill makes any map colour stand out.
	paper.setImageableArea(50, 40, 600, 400);
	page.setPaper(paper);
	BufferedImage sheet = new BufferedImage(700, 500, BufferedImage.TYPE_INT_RGB);
	Graphics g = sheet.getGraphics();
	g.setColor(Color.white);
	g.fillRect(0, 0, 700, 500);
	Set<Integer> palette = new HashSet<>();
	for (Color c : app.carte.contColor) palette.add(c.getRGB());
	for (Color c : app.carte.ocColor) palette.add(c.getRGB());

	// A FutureTask runs print on the event thread and keeps its return value for get.
	FutureTask<Integer> firstPage = new FutureTask<>(() -> app.carte.print(g, page, 0));
	EventQueue.invokeAndWait(firstPage);
	assertEquals(Printable.PAGE_EXISTS, (int) firstPage.get());
	int inside = 0;
	for (int x = 0; x < 700; x++)
	    for (int y = 0; y < 500; y++)
		if (palette.contains(sheet.getRGB(x, y))) {
		    assertTrue(x >= 50 && x < 650 && y >= 40 && y < 440);
		    inside++;
		}
	// Any palette pixel outside the imageable area fails the check, and needing more than 100000
	// of the 240000 pixels inside shows that the map itself was drawn.
	assertTrue(inside > 100000);
	assertEquals(Printable.NO_SUCH_PAGE, app.carte.print(g, page, 1));
    }

    @Test public void aboutBoxShowsTheTextAndOkHidesIt() throws Exception {
	choose(2, 0);
	// The test takes the about box to be the first owned window and its first component to be the
	// text area.
	about box = (about) app.getOwnedWindows()[0];
	assertTrue(box.isVisible());
	assertEquals(plotTopoAppli.texteAPropos, ((TextArea) box.getComponent(0)).getText());
	EventQueue.invokeAndWait(() -> box.okButton.dispatchEvent(
	    new ActionEvent(box.okButton, ActionEvent.ACTION_PERFORMED, "Ok")));
	assertFalse(box.isVisible());
    }
}
