package Bruker;

import ij.ImagePlus;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**Class which stores parameter names and values from a reco and acqp file.
 * */
public class ParameterSet extends BrukerData {

	private Hashtable<String, String> parameters = new Hashtable<String, String>();
	private RecoSet recoSet;


	/** Class constructor which sets a new file tree to open params. 
	 * @param reco RecoSet object containing a tree of files and info from a reco and acqp file
	 * @param preview True if the parameters to parse correspond to the Preview Panel
	 * */
	public ParameterSet(RecoSet reco, boolean preview) {

		// The 2dseq path entry is added only for the full parameter table; the preview table never
		// shows it.
		recoSet = reco;

		if(!preview){
			try{
				// getPath returns null when the tree has no "2dseq" key, and Hashtable.put rejects
				// a null value, so the NullPointerException is caught here and the entry is simply
				// left out.
				parameters.put("Path of the file 2dseq", recoSet.getPath("2dseq"));
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
		try {
			parseMultiple(recoSet, preview);
		} catch (IOException e) {		
			e.printStackTrace();
		}

	}

	/** Set new RecoSet**/
	public void setReco(RecoSet reco){
		this.recoSet = reco;
	}

	/**Parses the parameters of TableParams from their files. */
	public void parseParameters(RecoSet reco){

		try {	

			// The result of isValid is ignored here; parsing runs whether or not the tree was
			// validated.
			reco.isValid();

			String ParaVisionName = "";
			String file_name = "";
			String number_line = "";
			String path_of_file = "";
			String value = "";

			for (int i = 0; i < TableParams.length; i++) {	

				ParaVisionName = TableParams[i][1];	
				file_name = TableParams[i][2];
				number_line = TableParams[i][3];	
				path_of_file = reco.getPath(file_name); 

				value = Utils.parseParam(ParaVisionName, path_of_file,
						number_line);

				// Each value is stored under the display name in column 0, while columns 1 to 3
				// give the ParaVision name, the file key and the line number passed to
				// Utils.parseParam.
				parameters.put(TableParams[i][0],value);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Get the Abstract row from TableParams matching a param string. 
	 * @param paramkey parameter to search in the table
	 * @param preview True if the parameter belongs to the Preview table
	 * */
	private static String[] getParamRow(String paramkey, boolean preview) {
		if(!preview){
			for(int i = 0; i < TableParams.length; i++) {
				if(paramkey.equalsIgnoreCase(TableParams[i][1])){
					return TableParams[i];	
				}
			}
		}else{
			for(int i = 0; i < TablePreview.length; i++) {
				if(paramkey.equalsIgnoreCase(TablePreview[i][1])){
					return TablePreview[i];	
				}
			}	
		}
		return null;
	}

	/**Loop through all of the parameter files of a RecoSet object and
	 * load all the parameter values
	 * @param reco RecoSet object with the tree information
	 * @param preview True if the parameters to parse corresponds to the Preview Panel
	 * @throws IOException */
	public void parseMultiple(RecoSet reco, boolean preview) throws IOException{

		// An invalid tree leaves the parameter table unchanged, without raising an error.
		boolean isValid = reco.isValid();

		if(isValid) {

			Map<String, String> filetree = reco.getTree();
			Set<String> keys = filetree.keySet();	
			Iterator<String> it = keys.iterator();	

			//open each file which stores parameter information
			while(it.hasNext()){
				String filekey = it.next();	
				String fname = filetree.get(filekey);
				try{
					// The "pdata" entry is skipped, so only the other entries of the tree are
					// opened as parameter files.
					if(filekey.equalsIgnoreCase("pdata")) {
						continue;
					}

					File file = new File(fname);
					// Entries whose path does not exist are skipped; before validation the tree
					// may still hold a non-path value for a key.
					if(!file.exists())
						continue;
					else try (RandomAccessFile f = new RandomAccessFile(fname,"r")) {

						// One handle is opened per parameter file and shared by every parameter
						// read from it, and closed however the loop ends.
						System.out.println("opening "+fname);	

						Index<String,String> params_files = getParamMap(filekey, preview);
						Set<String> pnames = params_files.keySet();

						//iterate to each parameter name and parse it with Utils.parseParam function
						for(Iterator<String> it2 = pnames.iterator(); it2.hasNext(); ) {
							String paramfile = it2.next();
							ArrayList<String> paramlist = params_files.get(paramfile);

							for(String pname: paramlist){
								// Each lookup rewinds to the start, so parameters can be read in
								// any order regardless of their position in the file.
								f.seek(0);
								String[] row = getParamRow(pname, preview);

								try{
									// A null row (name missing from the table) or a missing value
									// ends in the NullPointerException caught below, and that
									// parameter is skipped.
									String value = Utils.parseParam(pname, f, row[3]);
									parameters.put(row[0],value);
								}catch(NullPointerException e){
									e.printStackTrace();
								}
							}
						}					
						System.out.println("closing "+fname);
					}

				}catch(IOException e) {
					// An IOException is reported with the file key and path, then the loop moves
					// on to the next file.
					System.out.println("filekey "+filekey+" fname "+fname);
					e.printStackTrace();
				}	
			}		
		}
	}

	/**Parses the parameters of TablePreview from their files. */
	public void parsePreviewParameters(RecoSet reco){
		try {	
			// As in parseParameters, the validity result is ignored here.
			reco.isValid();			
			String ParaVisionName = "";
			String file_name = "";
			String number_line = "";
			String path_of_file = "";
			String value = "";

			for (int i = 0; i < BrukerData.TablePreview.length; i++) {	
				ParaVisionName = BrukerData.TablePreview[i][1];	
				file_name = BrukerData.TablePreview[i][2];
				number_line = BrukerData.TablePreview[i][3];	
				path_of_file = reco.getPath(file_name);
				System.out.println("reco.path: "+path_of_file);

				value = Utils.parseParam(ParaVisionName, path_of_file,
						number_line);

				parameters.put(BrukerData.TablePreview[i][0],value);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set the ID of the window in the table.
	 * @param imp ImagePlus objeect to get the ID
	 */
	public void setIPlusID(ImagePlus imp) {
		int id = imp.getID();
		// The window ID is stored as text so that it shares the string table with the parsed
		// parameters.
		parameters.put("ID",Integer.toString(id));
	}

	/**Returns the table of parameter names and values.
	 * */
	public String[][] getData() {
		// The rows come back sorted, so their order follows Utils.toSortedArray and not the table
		// definition.
		return Utils.toSortedArray(parameters);
	}
	
	public Hashtable<String, String> getParameters(){
		return this.parameters;
	}

	/**Returns a string with all the parameters and their values.
	 * */
	public String toString(){
		return Utils.MaptoString(parameters);
	}

}
