/*
 * Checks that the scans TestStudy writes open with the right size, calibration, frame layout and
 * parameters, whether reached through a RecoSet or by the 2dseq path alone. A fresh study is
 * written into a temporary folder before each test, and any image a test leaves in imp is closed
 * after it. The last two tests check which folders count as a scan and where the tree finds each
 * file.
 */
package Bruker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.measure.Calibration;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OpenScanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ImagePlus imp;

	@Before
	public void writeStudy() throws Exception {
		// TestStudy.write also resets the static slices and echoes files, so each test uses paths
		// inside its own temporary folder.
		TestStudy.write(tmp.newFolder("study"));
	}

	@After
	public void closeImage() {
		if (imp != null) {
			// Clearing changes first keeps ImageJ from asking whether to save the image when it
			// closes.
			imp.changes = false;
			imp.close();
		}
	}

	/** A signed 16-bit value is stored shifted by 2^15, with a calibration that takes it back. */
	private void assertSlicesScan() {
		assertEquals(64, imp.getWidth());
		assertEquals(32, imp.getHeight());
		assertEquals(4, imp.getNSlices());
		assertEquals(1, imp.getNFrames());
		Calibration cal = imp.getCalibration();
		// Pixel size is extent over pixel count: the extent "30 20" over 64 x 32 pixels gives
		// 0.46875 x 0.625 mm, and the 1.5 slice thickness becomes the depth.
		assertEquals(30.0 / 64, cal.pixelWidth, 1e-9);
		assertEquals(20.0 / 32, cal.pixelHeight, 1e-9);
		assertEquals(1.5, cal.pixelDepth, 1e-9);
		assertEquals("mm", cal.getUnit());
		// value(5, 7, 2) is 5 + 14 + 40 = 59, so the voxel holds 32827 and getCValue maps it back
		// to 59.
		assertEquals(32768 + TestStudy.value(5, 7, 2), imp.getStack().getVoxel(5, 7, 2), 0);
		assertEquals(TestStudy.value(5, 7, 2), imp.getCalibration().getCValue(imp.getStack().getVoxel(5, 7, 2)), 0);
	}

	@Test
	public void opensAScanAsTheChooserDoes() throws Exception {
		RecoSet recoSet = new RecoSet(Utils.getRootAcq(TestStudy.slices));
		assertTrue(recoSet.isValid());
		imp = new Seq2DOpener(recoSet).openImage(false);
		assertSlicesScan();

		// Each label traces to the study's files: "Mouse 7" comes from the subject file,
		// "T2_scan1" from the visu_pars protocol and "64 32" from VisuCoreSize.
		Map<String, String> params = new ParameterSet(recoSet, false).getParameters();
		assertEquals("Quadruped", params.get("Subject Type"));
		assertEquals("Mouse 7", params.get("Subject ID"));
		assertEquals("64 32", params.get("Size"));
		assertEquals("T2_scan1", params.get("Acquisition Protocol"));
		assertEquals("64", params.get("width"));
		assertEquals("RARE", params.get("Method"));
		assertEquals("1.5", params.get("ACQ. Slice thickness"));
		assertEquals(TestStudy.slices.getPath(), params.get("Path of the file 2dseq"));
	}

	@Test
	public void opensEchoesAndSlicesAsAHyperstack() throws Exception {
		imp = new Seq2DOpener(new RecoSet(Utils.getRootAcq(TestStudy.echoes))).openImage(false);
		assertTrue(imp.isHyperStack());
		assertEquals(2, imp.getNSlices());
		// Scan 2 stores 6 frames, 3 echoes times 2 slices, which must open as 2 slices by 3
		// frames.
		assertEquals(3, imp.getNFrames());
		// stored echo fastest: slice 2, echo 1 is the file's fourth frame
		assertEquals(TestStudy.value(5, 7, 3), imp.getStack().getVoxel(5, 7, imp.getStackIndex(1, 2, 1) - 1), 0);
	}

	@Test
	public void previewIsTheRawStackOfAllFrames() throws Exception {
		imp = new Seq2DOpener(new RecoSet(Utils.getRootAcq(TestStudy.echoes))).openImage(true);
		assertFalse(imp.isHyperStack());
		assertEquals(6, imp.getStackSize());
		// getVoxel counts z from 0, so index 3 is the fourth stored frame: value(5, 7, 3) = 5 + 14
		// + 60 = 79.
		assertEquals(TestStudy.value(5, 7, 3), imp.getStack().getVoxel(5, 7, 3), 0);
	}

	@Test
	public void opensAScanByItsPath() throws Exception {
		imp = new Seq2DOpener().openImage(TestStudy.slices.getPath(), false);
		assertSlicesScan();
	}

	@Test
	public void aScanFolderPathFindsEachFileInThePdataFolderHoldingIt() throws Exception {
		// Two steps up from 2dseq pass pdata/1 and reach pdata.
		File pdata = TestStudy.slices.getParentFile().getParentFile();
		new File(pdata, "2").mkdir();
		// With roi moved into a second reco folder, each path in the tree must point at the file
		// where it now lies.
		assertTrue(new File(pdata, "1/roi").renameTo(new File(pdata, "2/roi")));
		RecoSet recoSet = new RecoSet(pdata.getParent());
		assertTrue(recoSet.isValid());
		for (String path : recoSet.getTree().values()) assertTrue(path, new File(path).exists());
	}

	@Test
	public void aFolderOutsideAStudyOrWithAFileMissingIsNoScan() throws Exception {
		// A folder named 1 with no study files around it must not count as a scan.
		assertFalse(new RecoSet(Utils.getRootAcq(tmp.newFolder("elsewhere", "1"))).isValid());
		File study = new File(tmp.getRoot(), "study");
		// Once scan 1's method file is gone, both the RecoSet and the tree check on scan "1" must
		// fail.
		assertTrue(new File(study, "1/method").delete());
		assertFalse(new RecoSet(Utils.getRootAcq(TestStudy.slices)).isValid());
		assertFalse(Utils.validateTreeStructure(study.getPath(), "1"));
	}
}
