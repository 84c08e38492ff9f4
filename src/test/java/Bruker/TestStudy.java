package Bruker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a tiny ParaVision-style study into a folder: scan 1 is 64 x 32 pixels, 4 slices of
 * signed 16-bit little-endian values; scan 2 is 32 x 32 pixels of 8-bit values, 3 echoes x 2
 * slices stored echo fastest. Frame f holds value(x, y, f) at pixel (x, y).
 */
public class TestStudy {

	/** the 2dseq of each scan, filled by write */
	public static File slices, echoes;

	/** the stored value of a pixel */
	public static int value(int x, int y, int frame) {
		// For the sizes written this stays below 256 (largest 31 + 62 + 100 = 193 in scan 2), so
		// one byte holds it.
		return x + 2 * y + 20 * frame;
	}

	/**
	 * Writes the study into root.
	 * @return root
	 */
	public static File write(File root) throws IOException {
		text(new File(root, "subject"),
				"SUBJECT_type=Quadruped",
				"SUBJECT_id=( 64 )\n<Mouse 7>",
				"SUBJECT_name_string=( 64 )\n<Mouse 7>",
				"SUBJECT_study_name=( 64 )\n<Study 1>");
		text(new File(root, "AdjStatePerStudy"), "AdjStatus=Completed");
		// Two bytes per pixel to match the signed 16-bit word type.
		slices = scan(root, "1", 64, 32, 4, 2, "_16BIT_SGN_INT", "30 20", "1.5", "1",
				"(4, <FG_SLICE>, <>, 0, 2)");
		// 6 frames are the 3 echoes times 2 slices; order lists the echo first, so it varies
		// fastest.
		echoes = scan(root, "2", 32, 32, 6, 1, "_8BIT_UNSGN_INT", "32 32", "2", "2",
				"(3, <FG_ECHO>, <>, 0, 2) (2, <FG_SLICE>, <>, 2, 2)");
		return root;
	}

	/**
	 * bytes must agree with wordtype: 2 writes each value with a zero high byte, any other count
	 * writes one byte.
	 */
	private static File scan(File root, String name, int width, int height, int frames,
			int bytes, String wordtype, String extent, String thickness, String groups,
			String order) throws IOException {
		File acq = new File(root, name);
		File reco = new File(acq, "pdata" + File.separator + "1");
		reco.mkdirs();
		text(new File(acq, "acqp"), "ACQ_slice_thick=" + thickness,
				"ACQ_slice_sepn=( 1 )\n" + thickness, "ACQ_fov=( 2 )\n3 2");
		text(new File(acq, "method"), "Method=RARE");
		text(new File(acq, "pulseprogram"), "PULPROG=( 32 )\n<rare.ppg>");
		text(new File(acq, "fid"));
		text(new File(reco, "d3proc"), "DATTYPE=ip_short", "IM_SIX=" + width,
				"IM_SIY=" + height, "IM_SIZ=" + frames);
		text(new File(reco, "visu_pars"),
				"VisuCoreFrameCount=" + frames,
				"VisuCoreDim=2",
				"VisuCoreSize=( 2 )\n" + width + " " + height,
				"VisuCoreExtent=( 2 )\n" + extent,
				"VisuCoreFrameThickness=( 1 )\n" + thickness,
				"VisuCoreUnits=( 2, 65 )\n<mm> <mm>",
				"VisuCoreDataOffs=( 1 )\n0",
				"VisuCoreDataSlope=( 1 )\n1",
				"VisuCoreWordType=" + wordtype,
				"VisuCoreByteOrder=littleEndian",
				"VisuFGOrderDescDim=" + groups,
				"VisuFGOrderDesc=( " + groups + " )\n" + order,
				"VisuAcquisitionProtocol=( 65 )\n<T2_scan" + name + ">");
		text(new File(reco, "reco"), "RECO_wordtype=" + wordtype,
				"RECO_byte_order=littleEndian");
		text(new File(reco, "meta"));
		text(new File(reco, "roi"));
		text(new File(reco, "procs"));
		File seq = new File(reco, "2dseq");
		OutputStream out = new FileOutputStream(seq);
		// Frame outermost, then row, then column, so x varies fastest within a frame.
		for (int f = 0; f < frames; f++)
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					out.write(value(x, y, f));
					// Little-endian: the low byte goes first, then the zero high byte.
					if (bytes == 2) out.write(0);
				}
		out.close();
		return seq;
	}

	/** Writes a parameter file of JCAMP-DX lines NAME=value. */
	private static void text(File file, String... params) throws IOException {
		// The JCAMP-DX header that every parameter file starts with; each parameter follows as a
		// ##$ line.
		StringBuilder sb = new StringBuilder("##TITLE=Parameter List\n##JCAMPDX=4.24\n##ORIGIN=Test study\n");
		for (String p : params) sb.append("##$").append(p).append('\n');
		OutputStream out = new FileOutputStream(file);
		// ISO-8859-1 writes one byte per character.
		out.write(sb.append("##END=\n").toString().getBytes("ISO-8859-1"));
		out.close();
	}
}
