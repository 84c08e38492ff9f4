package Bruker;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Class which defines a RecoSet, which is all the info from a experiment scan
 * */
public class RecoSet extends BrukerData {

	/** Local filesystem separator character. */
	public static final String filesep = File.separator;

	protected Map<String,String> tree;
	protected Map<String,File> filetree = new ConcurrentHashMap<String, File>();
	private boolean isvalid = false;

	/**Constructor from an explicit study root and acquisition folder.
	 * @param folders string array with folders[0] = studyRoot and folder[1] = acqpFolder
	 * */
	public RecoSet(String[] folders) {

		// Each tree value starts as a level code whose first character validateTreeStructure
		// reads; the cast below requires getFileTree to return a ConcurrentHashMap.
		tree = getFileTree();
		String studyRoot = folders[0];
		String acqFolder = folders[1];

		isvalid = validateTreeStructure(studyRoot,acqFolder,(ConcurrentHashMap<String, String>) tree);
	}

	/** Constructor which searches the study root upwards from the acquisition folder,
	 * as the first parent folder containing a "subject" file.
	 * @param acqFolder absolute path to the experiment root folder
	 * */	
	public RecoSet(String acqFolder) {

		tree = getFileTree();
		String studyRoot = "";
		File auxDir = new File(acqFolder);

		boolean subj = false;

		// The search walks up from the acquisition folder and stops at the first directory holding
		// a "subject" entry; if none is found, isvalid stays false.
		while(auxDir != null && auxDir.isDirectory()){

			File[] list = auxDir.listFiles();

			for(int i=0; i < list.length; i++){
				if(list[i].getName().equalsIgnoreCase("subject")){
					subj = true;
					studyRoot = auxDir.getAbsolutePath();
					break;
				}
			}

			// This reference comparison works only because studyRoot is either the literal "" or a
			// new path string.
			if(studyRoot != "")
				break;

			auxDir = auxDir.getParentFile();
		}

		if(studyRoot!=""){
			isvalid = validateTreeStructure(studyRoot,new File(acqFolder).getName(),(ConcurrentHashMap<String, String>) tree);
		}
	}

	public boolean isValid(){
		return isvalid;
	}

	public Map<String, String> getTree(){
		return tree;
	}

	/**Returns the file tree as a table of names and paths.
	 * @return data table with one name-path row per file */

	public String[][] toArray() {
		return Utils.toArray(tree);
	}

	public String toString() {
		String[][] data = Utils.toArray(tree);
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < data.length; i++){
			sb.append(data[i][0]+"\t"+data[i][1]+"\n");
		}

		return sb.toString();
	}

	/**Returns the string path of a file
	 * @param targetName the name of the path to retrieve
	 */
	public String getPath(String targetName) {
		return tree.get(targetName);
	}

	/**Returns the file object of the scan.
	 * @param targetName the type of file to retrieve (Seq2d, reco, param, meth)
	 */
	public File getFile(String targetName) {
		// This throws NullPointerException when targetName is not in the tree.
		return new File(tree.get(targetName));
	}

	/**Validates if the experiment file structure (study root/id scan/file identifier) exists on the computer
	 * and if so it stores the individual path of some files as the 2dseq, reco, visu_pars, method, param, etc.
	 * that will be later loaded as an image.
	 * */
	public boolean validateTreeStructure(String root,String recoFolder,ConcurrentHashMap<String,String> paramtree){

		String testfile = "";
		boolean isCorrectStruct = true;
		Set<String> keys = paramtree.keySet();		
		Iterator<String> it = keys.iterator();	
		// A ConcurrentHashMap allows put during iteration, so resolved paths replace the level
		// codes while the loop runs.
		while(it.hasNext()){
			String targetName = it.next();
			// The level gives the folder depth: 0 is the study root, 1 and 2 are the acquisition
			// folder, and 3 is a numbered pdata subfolder.
			char level = paramtree.get(targetName).charAt(0);	
			boolean exists = false;

			//get the path to the file in the acquisition folder
			switch(level){

			case '0':		
				testfile = root+filesep+targetName;
				File file = new File(testfile);
				exists = file.exists();
				break;

			case '1':
				testfile = root+filesep+recoFolder+filesep+targetName;
				file = new File(testfile);
				exists = file.exists();
				break;

			case '2':
				testfile = root+filesep+recoFolder+filesep+targetName;
				file = new File(testfile);
				exists = file.exists();
				break;	

			case '3':
				//look inside the pdata folder

				String aux = root+filesep+recoFolder+filesep+"pdata"+filesep;
				File auxfile = new File(aux);				
				if(auxfile.isDirectory()){
					File[] list = auxfile.listFiles();
					for(int i=0; i < list.length; i++){
						String fname = list[i].getName();
						// "\\d" matches a single digit only, so a pdata folder such as "10" is
						// ignored.
						boolean isdigit = fname.matches("\\d");

						try{
							if(isdigit){
								String candidate = root+filesep+recoFolder+filesep+"pdata"+filesep+fname+filesep+targetName;
								file = new File(candidate);
								// The file counts as present if it exists in any of the numbered
								// folders; testfile keeps the last folder where it exists.
								if(file.exists()) {
									testfile = candidate;
									exists = true;
								}
							}
						}catch(RuntimeException e){
							e.printStackTrace();		
						}						
					}
				} 
				break;
			}

			// The structure is correct only if every key's file exists.
			isCorrectStruct = isCorrectStruct && exists;

			if(exists){
				System.out.println(targetName+" "+testfile);
				paramtree.put(targetName, testfile);		
			}
		}	
		return isCorrectStruct;
	}	
}
