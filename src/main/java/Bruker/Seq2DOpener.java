package Bruker;

import ij.IJ;
import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.FileOpener;
import ij.measure.Calibration;
import ij.plugin.HyperStackConverter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

/**
 * Opener for Bruker 2dseq image files.
 */
public class Seq2DOpener extends AbstractOpener {

	String path, fileName, directory;
	ImagePlus iplus;
	boolean isHyperstack = false;
	String len_echo = null;
	String len_slice = null;
	/** x-y-z dimensions of the image set */
	private int xsize = 1,ysize = 1,zsize = 1;

	public Calibration cal = new Calibration();
	FileInfo finfo = new FileInfo();

	/** Class Constructor */
	public Seq2DOpener() {
		finfo.fileFormat = FileInfo.RAW; // 2dseq files are raw data 		
	}
	
	/**Class Constructor
	 * @param recoset a RecoSet object which contains a map of files and the absolute path of the file. 
	 */
	public Seq2DOpener(RecoSet recoset) {
		super(recoset);
		finfo.fileFormat = FileInfo.RAW; // 2dseq files are raw data
	}

	public ImagePlus openImage(boolean isPreview) throws IOException {
		
		// seq2d, d3proc and visu_pars are taken from the RecoSet passed to the constructor; the
		// no-argument constructor leaves them unset.
		String directory = seq2d.getParent();
		String fileName = seq2d.getName();		
		finfo.fileName = fileName;
		finfo.directory = directory;
		finfo.offset = 0;
		finfo.gapBetweenImages=0;
		
		//parse the image size from the file d3proc
		RandomAccessFile f1 = new RandomAccessFile(d3proc,"r");			
		// The same handle reads all three sizes, so their order follows Utils.parseParamValue's
		// seeking behaviour.
		xsize = Utils.parseParamValue("##$IM_SIX",f1);
		ysize = Utils.parseParamValue("##$IM_SIY",f1);
		zsize = Utils.parseParamValue("##$IM_SIZ",f1);

		finfo.height = ysize;
		finfo.width = xsize;
		finfo.nImages=zsize;

		f1.close();
		
		f1 = new RandomAccessFile(visu_pars,"r");
		finfo.fileType = Utils.parseParamValue("##$VisuCoreWordType",f1);
		int bitorder = Utils.parseParamValue("##$VisuCoreByteOrder",f1);

		//determine if bytes are in Intel or Motorola order
		if(bitorder == 1)	finfo.intelByteOrder=true; 
		else finfo.intelByteOrder=false;
		
		// Determine if image is a hyperstack
		int nd = Utils.parseParamValue("##$VisuFGOrderDescDim",f1);
		String len_echo = "";
		// More than one frame group (echoes and slices) marks the image as a hyperstack.
		isHyperstack = nd > 1;
		
		// Parse the number of echoes if image is hyperstack
		if(isHyperstack) {
			String row = Utils.parseParam("##$VisuFGOrderDesc", f1, "2");
			IJ.log(row);
			// The split treats parentheses, angle brackets, spaces and commas as separators, so
			// "(5, <FG_ECHO>, ...)" gives the tokens "", "5", "FG_ECHO", and the echo count is the
			// token before FG_ECHO.
			String[] elems = row.split("[(<\\s>),]+");
			int ie=0;
			for(int i=0;i<elems.length;i++) {
				if(elems[i].equalsIgnoreCase("FG_ECHO")) 
					ie=i-1;
			}
			try {
				// When FG_ECHO is absent, ie stays 0 and the first token is taken, which may be
				// empty.
				len_echo = elems[ie];
			}
			catch(RuntimeException e){
				e.printStackTrace();
			}
		}		
		f1.close();

		//read the image array file
		FileOpener fo = new FileOpener(finfo);
		// The image is read once without display for the preview, and read again below after
		// calibration.
		iplus = fo.open(false);

		if(isPreview) {
			return iplus;
		}

		// getCalibration needs xsize, ysize and zsize to have been set first, since it divides the
		// extents by them.
		boolean isCalibrated = getCalibration(visu_pars);



		//set the calibration values
		iplus = fo.open(true);

		Calibration dummy = iplus.getCalibration();

		dummy.pixelWidth = cal.pixelWidth;
		dummy.pixelHeight = cal.pixelHeight;
		dummy.pixelDepth = cal.pixelDepth;

		dummy.setXUnit(cal.getXUnit());
		dummy.setYUnit(cal.getYUnit());
		dummy.setZUnit(cal.getZUnit());

		dummy.setFunction(Calibration.STRAIGHT_LINE, cal.getCoefficients(), "OD");

		if(isHyperstack) {
			//nFrames correspon a echoes, i.e., temps solució
			int nFrames = Utils.parseInt(len_echo);
			// The frames are the echoes, so zsize 40 with 4 echoes gives 10 slices; a remainder is
			// dropped.
			int nSlices = zsize/nFrames;

			dummy.pixelDepth = cal.pixelDepth;
			iplus.setDimensions(1, nSlices, nFrames);
			// The interleaved stack is reordered into ImageJ's czt order.
			new HyperStackConverter().shuffle(iplus,HyperStackConverter.TZC);
		}

		iplus.setOpenAsHyperStack(true);
		iplus.setTitle(directory+"-2dseq");

		if(isCalibrated)
			iplus.setCalibration(dummy);
		return iplus;
	}

	public ImagePlus openImage(String Path, boolean isPreview) throws IOException {

		IJ.log("loading: "+Path);
		File file = new File(Path);
		String directory = file.getParent();
		String fileName = file.getName();

		finfo.fileFormat = FileInfo.RAW; // 2dseq files are raw data 
		finfo.fileName = fileName;
		finfo.directory = directory;		
		
		// Unlike openImage(boolean), this overload takes the word type and byte order from reco
		// and the sizes from d3proc.
		finfo.fileType = Utils.getIntValue("##$RECO_wordtype", "reco", Path);

		// parse the image size from the file d3proc
		ysize = Utils.getIntValue("##$IM_SIY=", "d3proc", Path);
		xsize = Utils.getIntValue("##$IM_SIX=", "d3proc", Path);
		zsize = Utils.getIntValue("##$IM_SIZ=", "d3proc", Path);

		finfo.height = ysize;
		finfo.width = xsize;
		finfo.nImages = zsize;
		finfo.offset = 0;
		finfo.gapBetweenImages = 0;

		int bitorder = Utils.getIntValue("##$RECO_byte_order=", "reco", Path);

		// determine if bytes are in Intel or Motorola order
		if (bitorder == 1)
			finfo.intelByteOrder = true;


		FileOpener fo = new FileOpener(finfo);
		
		if(isPreview) {
			iplus = fo.open(false);
			return iplus;
		}

		File visu_pars = new File(directory,"visu_pars");

		if(visu_pars.exists()) try (RandomAccessFile f = new RandomAccessFile(visu_pars,"r")) {
			String FileLine = "";

			String groupIdTime = "<FG_ECHO>";
			String groupIdSlice = "<FG_SLICE>";

			while( (FileLine=f.readLine()) != null) {
				int index = FileLine.indexOf("=");
				if (FileLine.startsWith("##$VisuFGOrderDescDim=")) {
					String number_of_groups = FileLine.substring(index+1).trim();
					System.out.println(number_of_groups);
				}
				if (FileLine.startsWith("##$VisuFGOrderDesc=")) {
					String second_line = f.readLine();
					int echo = second_line.indexOf(groupIdTime);
					int slice = second_line.indexOf(groupIdSlice);
					// Both FG_ECHO and FG_SLICE have to appear on the line after the key before
					// the image is treated as a hyperstack.
					if(echo == -1 || slice == -1)
						continue;
					System.out.println("hyperstack found");
					isHyperstack = true;
					if(second_line.startsWith("(")) {
						int fin = second_line.indexOf(")");
						String first_group =  second_line.substring(1,fin);
						StringTokenizer s = new StringTokenizer(first_group,",");
						String first_token = s.nextToken().trim();
						String second_token = s.nextToken().trim();
						int start = second_line.indexOf("(",fin);
						String second_group =  second_line.substring(start+1);
						StringTokenizer s2 = new StringTokenizer(second_group,",");
						String first_token2 = s2.nextToken().trim();
						s2.nextToken().trim();

						// Whichever group names FG_ECHO supplies the echo count; the other group
						// supplies the slice count.
						if (second_token.equals(groupIdTime)) {
							len_echo = first_token;
							len_slice = first_token2;
						}
						else {
							len_echo = first_token2;
							len_slice = first_token;								
						}
						System.out.println(len_echo);
						System.out.println(len_slice);
					}										
				}						
			}//end of while
		}

		boolean isCalibrated = getCalibration(visu_pars);
		
		//set the calibration values
		iplus = fo.open(true);

		Calibration dummy = iplus.getCalibration();

		dummy.pixelWidth = cal.pixelWidth;
		dummy.pixelHeight = cal.pixelHeight;
		dummy.pixelDepth = cal.pixelDepth;

		dummy.setXUnit(cal.getXUnit());
		dummy.setYUnit(cal.getYUnit());
		dummy.setZUnit(cal.getZUnit());

		dummy.setFunction(Calibration.STRAIGHT_LINE, cal.getCoefficients(), "OD");

		if(isHyperstack) {
			//nFrames correspon a echoes, i.e., temps solució
			int nSlices = Integer.parseInt(len_slice);
			int nFrames = Integer.parseInt(len_echo);

			// Here the slice spacing is multiplied by the echo count, unlike in
			// openImage(boolean).
			cal.pixelDepth *=nFrames;
			dummy.pixelDepth = cal.pixelDepth;
			iplus.setDimensions(1, nSlices, nFrames);
			new HyperStackConverter().shuffle(iplus,HyperStackConverter.TZC);
			iplus.setOpenAsHyperStack(true);
		}
		
		iplus.setTitle(Path);

		if(isCalibrated)
			iplus.setCalibration(dummy);
		
		return iplus;
	}

	/**
	 * Loads calibration values of the image.
	 * @param visu_pars the visu_pars file of the scan
	 * @return True if the calibration values were read, false otherwise
	 */
	public boolean getCalibration(File visu_pars) {
		String FileLine = "";
		int dim = -1;
		double[] coefficients = BrukerData.CALIBRATION_MAP.get(finfo.fileType);
		
		if(visu_pars.exists()) {
			try (RandomAccessFile f = new RandomAccessFile(visu_pars,"r")) {

				FileLine = Utils.parseParam("##$VisuCoreExtent", f,"2");
				// The extent lists x then y, as VisuCoreSize does, so an extent of 30 20 over 64 x 32
				// pixels gives a pixel 0.46875 wide and 0.625 high.
				String[] elems = FileLine.split(" ");
				double xdim = Utils.parseDouble(elems[0]);
				double ydim = Utils.parseDouble(elems[1]);
				xdim /= xsize;
				ydim /= ysize;				
				cal.pixelWidth = xdim;
				cal.pixelHeight = ydim;
				IJ.log("pixelWidth: "+xdim+" pixelHeight: "+ydim);

				// A third extent value sets the depth as that extent over zsize; otherwise the
				// frame thickness is used.
				if(elems.length > 2) {
					double zdim = Utils.parseDouble(elems[2]);
					zdim /= zsize;
					cal.pixelDepth = zdim;
					IJ.log("pixelDepth: "+zdim);
				}
				else {
					FileLine = Utils.parseParam("##$VisuCoreFrameThickness", f,"2");
					elems = FileLine.split(" ");
					double zdim = Utils.parseDouble(elems[0]);
					cal.pixelDepth = zdim;
					IJ.log("pixelDepth: "+zdim);
				}

				FileLine = Utils.parseParam("##$VisuCoreUnits", f,"2");
				elems = FileLine.split("<\\D\\D>");
				String unit = elems[0];
				IJ.log(unit);
				cal.setUnit(unit);

				dim = Utils.parseParamValue("##$VisuFGOrderDescDim",f);
				//the dimension should be equal to the length of elems 
				if(elems.length != dim) {
					IJ.log("parsing error");
				}
				
				// The rewind lets offset and slope be found even if they appear before the fields
				// read earlier.
				f.seek(0);
				FileLine = Utils.parseParam("##$VisuCoreDataOffs", f,"2");
				elems = FileLine.split(" ");
				Utils.parseDouble(elems[0]);

				//this is where the parsing of data slope takes place!
				FileLine = Utils.parseParam("##$VisuCoreDataSlope", f,"2");
				elems = FileLine.split(" ");

				double slope = Utils.parseDouble(elems[0]);

				// The intensity mapping comes from CALIBRATION_MAP for the word type; the offset
				// and slope parsed above are not used.
				cal.setFunction(Calibration.STRAIGHT_LINE, coefficients,
						"OD");
				
				return true;
			} catch (IOException e) {
				IJ.log("IO Exception in file visu_pars");
				return false;
			}
		}
		else {
			IJ.log("File visupars doesn't exist");
			return false;
		}
		
		
	}

	public ImagePlus getImagePlus() {
		return iplus;
	}
}
