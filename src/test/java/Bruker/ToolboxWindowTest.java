/*
 * Starts ImageJ once for the whole class through main -start, with a written study and a temporary
 * plugins folder, then drives the toolbox, its help dialog, the preview panel and the parameter
 * table as a user would. Components are found by walking containers, and buttons are clicked on
 * the Swing event thread. After each test every toolbox and parameter table window is disposed, so
 * later tests count only windows they open themselves. The ImageJ instance and the number of
 * toolboxes shown at start are kept in static fields for the first test.
 */
package Bruker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.MessageDialog;
import ij.gui.MultiLineLabel;
import ij.text.TextWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The windows' jobs, with ImageJ started as main -start starts it. */
public class ToolboxWindowTest {

	/**
	 * Must match the toolbox's own title, since toolboxes() counts only visible frames with
	 * exactly this title.
	 */
	private static final String TITLE = "Bruker Toolbox v. 1.0c";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static ImageJ started;
	private static int toolboxesStarted;

	@BeforeClass
	public static void start() throws Exception {
		TestStudy.write(tmp.newFolder("study"));
		BrukerToolbox_.main(new String[] {"-start", tmp.newFolder("plugins").getPath()});
		started = IJ.getInstance();
		// Counted straight after start, before any test opens another toolbox.
		toolboxesStarted = toolboxes().size();
	}

	@After
	public void closeWindows() {
		// Disposed windows are no longer visible, so toolboxes() stops counting them.
		for (Window w : Window.getWindows())
			if (w instanceof BrukerToolbox_ || w instanceof ParamTable) w.dispose();
	}

	private static List<BrukerToolbox_> toolboxes() {
		List<BrukerToolbox_> shown = new ArrayList<BrukerToolbox_>();
		for (Frame f : Frame.getFrames())
			if (f instanceof BrukerToolbox_ && f.isVisible() && TITLE.equals(f.getTitle()))
				shown.add((BrukerToolbox_) f);
		return shown;
	}

	/**
	 * Searches depth first in component order, so get(0) is the first match at any depth.
	 */
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) found.add(type.cast(k));
			// A match that is itself a container is searched too.
			if (k instanceof Container) found.addAll(find((Container) k, type));
		}
		return found;
	}

	private static JButton button(Container c, String text) {
		for (JButton b : find(c, JButton.class))
			if (b.getText().equals(text)) return b;
		throw new AssertionError("no button " + text);
	}

	private static void click(Container c, String text) throws Exception {
		// invokeAndWait runs the click on the event thread and returns only after its listeners
		// finish, so the assertions that follow see their effects.
		SwingUtilities.invokeAndWait(button(c, text)::doClick);
	}

	private static List<String> rows(JTable table) {
		List<String> rows = new ArrayList<String>();
		for (int r = 0; r < table.getRowCount(); r++)
			rows.add(table.getValueAt(r, 0) + "=" + table.getValueAt(r, 1));
		return rows;
	}

	@Test
	public void startShowsImageJAndTheToolboxUnlessTheFolderIsMissing() {
		assertNotNull(started);
		assertEquals(1, toolboxesStarted);
		int shown = toolboxes().size();
		// A missing plugins folder must neither start a second ImageJ nor show another toolbox.
		BrukerToolbox_.main(new String[] {"-start", new java.io.File(tmp.getRoot(), "missing").getPath()});
		assertSame(started, IJ.getInstance());
		assertEquals(shown, toolboxes().size());
	}

	@Test
	public void imageJRunsThePlugInWithItsButtons() {
		// IJ.runPlugIn creates the plugin from its class name, as ImageJ itself does.
		BrukerToolbox_ toolbox = (BrukerToolbox_) IJ.runPlugIn("Bruker.BrukerToolbox_", "");
		assertTrue(toolbox.isVisible());
		assertEquals(TITLE, toolbox.getTitle());
		for (String text : Arrays.asList("Browse...", "Clear", "Help")) assertTrue(button(toolbox, text).isShowing());
	}

	@Test
	public void helpShowsTheAboutMessage() throws Exception {
		BrukerToolbox_ toolbox = (BrukerToolbox_) IJ.runPlugIn("Bruker.BrukerToolbox_", "");
		// the message is modal, so the click is not waited for
		SwingUtilities.invokeLater(button(toolbox, "Help")::doClick);
		MessageDialog about = null;
		// Polls every 50 ms, at most 100 times, so it waits about five seconds for the visible
		// dialog.
		for (int i = 0; i < 100 && about == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof MessageDialog && w.isVisible()
						&& ((MessageDialog) w).getTitle().equals("About Bruker Toolbox")) about = (MessageDialog) w;
		}
		assertNotNull(about);
		// The label's text is read by reflection from its private field lines, whose first entry
		// must be the title.
		Field lines = MultiLineLabel.class.getDeclaredField("lines");
		lines.setAccessible(true);
		String[] text = (String[]) lines.get(find(about, MultiLineLabel.class).get(0));
		// Disposed before the assertion, so a failing check does not leave the modal dialog open.
		about.dispose();
		assertEquals(TITLE, text[0]);
	}

	@Test
	public void clearResetsTheTextAndEmptiesTheLog() throws Exception {
		BrukerToolbox_ toolbox = (BrukerToolbox_) IJ.runPlugIn("Bruker.BrukerToolbox_", "");
		JTextArea text = find(toolbox, JTextArea.class).get(0);
		text.append("- selected file: 2dseq\n");
		IJ.log("a line");
		click(toolbox, "Clear");
		// Clear must put back the single prompt line and empty ImageJ's log.
		assertEquals("select the 2dseq file:\n", text.getText());
		assertEquals("", IJ.getLog());
	}

	@Test
	public void previewShowsTheScanAndItsParameters() {
		PreviewPanel panel = new PreviewPanel();
		// The temporary root holds the study and plugins folders but is not a scan, so the table
		// stays hidden.
		panel.loadRecoValues(new RecoSet(Utils.getRootAcq(tmp.getRoot())));
		assertFalse(panel.table.isVisible());

		// Three steps up from 2dseq reach scan folder 1.
		panel.loadRecoValues(new RecoSet(Utils.getRootAcq(TestStudy.slices.getParentFile().getParentFile().getParentFile())));
		assertTrue(panel.table.isVisible());
		assertEquals(Arrays.asList("Method=RARE", "Acquisition Protocol=T2_scan1"), rows(panel.table).subList(0, 2));

		RecoSet recoSet = new RecoSet(Utils.getRootAcq(TestStudy.slices));
		panel.loadImage(recoSet);
		panel.loadTableValues(recoSet);
		assertNotNull(panel.label.getIcon());
		assertTrue(rows(panel.table).containsAll(Arrays.asList("Method=RARE", "Name=Mouse 7", "Sizes=64 32")));

		RecoSet noScan = new RecoSet(Utils.getRootAcq(tmp.getRoot()));
		panel.loadImage(noScan);
		panel.loadTableValues(noScan);
		// With no scan, each of the PreviewPanel.size rows has an empty label and value.
		assertEquals(Collections.nCopies(PreviewPanel.size, "="), rows(panel.table));
	}

	@Test
	public void parameterTableListsExportsAndCloses() throws Exception {
		RecoSet recoSet = new RecoSet(Utils.getRootAcq(TestStudy.slices));
		ParameterSet parameterset = new ParameterSet(recoSet, false);
		ImagePlus imp = new Seq2DOpener(recoSet).openImage(false);
		new DirChooser().createAndShowTableGUI(imp, parameterset);
		ParamTable table = null;
		// Takes the last visible ParamTable among the frames.
		for (Frame f : Frame.getFrames())
			if (f instanceof ParamTable && f.isVisible()) table = (ParamTable) f;
		assertEquals(imp.getTitle(), table.getTitle());
		List<String> rows = rows(find(table, JTable.class).get(0));
		assertTrue(rows.containsAll(Arrays.asList("Method=RARE", "ID=" + imp.getID())));

		click(table, "Export Table");
		TextWindow results = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof TextWindow && f.isVisible() && !f.getTitle().equals("Log")) results = (TextWindow) f;
		assertTrue(results.getTextPanel().getText().contains("Method\tRARE"));

		click(table, "Close");
		assertFalse(table.isDisplayable());
		// Close must also close the image, so WindowManager no longer finds it by its ID.
		assertNull(WindowManager.getImage(imp.getID()));
	}
}
