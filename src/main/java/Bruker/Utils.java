package Bruker;

import ij.IJ;
import ij.io.FileInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides several utilities for the Bruker plug in.
 */
public class Utils implements Constants {
	
	/** file separator */
	public static final String filesep = File.separator;
	
	/**
	 * Finds a file inside a path on the file system
	 * @param fpath the path on the file system
	 * @param test the file to find 
	 */
	public static boolean fExists(String fpath, String test){
		// The name is joined to the path with the platform separator, so test may itself hold a
		// relative sub-path.
		File ftest = new File(fpath + filesep + test);
		return ftest.exists();
	}


	/**
	 * Identifies the root and 'acq' levels of a Bruker study  
	 * @param f from one of the subdirectories of the Bruker study
	 * @return an array containing the root absolute path and the 'acq' folder name      
	 */	
	public static String[] getRootAcq(File f){
		String[] ret = new String[2];
		do{ 
			// going upstairs until:
				// subject ---> level = root
				// pdata   ---> level = acq
				// otherwise --> continue going up
			String fpath = f.getAbsolutePath();
			if(Utils.fExists(fpath, "subject")){
				ret[0] = fpath;
				break;
			} 
			else if(Utils.fExists(fpath, "pdata")) ret[1] = f.getName();
			f = f.getParentFile();
		} while(f.getParentFile() != null);
		return ret;
	}	
	
		
	/**
	 * This functions load a parameter from a ParaVsion Parameters file
	 * 
	 * @param ParaVisionPar the requested parameter
	 * @param file_path the path to the parameter file
	 * @param number_line  1 or 2 if composed information is included (e.g. read between "< >")  
	 * @return a string containing the value of the requested parameter
	 * 
	 * @throws IOException
	 */
	public static String parseParam(String ParaVisionPar, String file_path, String number_line) throws IOException {
		String value = "";
		System.out.println("parsing " + file_path);
		File f = new File(file_path);
		if (f.exists()){
			try (BufferedReader in = new BufferedReader(new FileReader(f))) {
				value = parseParam(ParaVisionPar, in, number_line);
			}
		}
		else System.out.println("the file " + file_path + " does not exist");
		return value;
	}

	
	/**
	 * This functions load a parameter from a Bufferedreader obtained from a ParaVsion Parameters file
	 * 
	 * @param ParaVisionPar the requested parameter
	 * @param in a BufferedReader instance related to a ParaVision parameter file
	 * @param number_line  1 or 2 if composed information is included (e.g. read between "< >")
	 * @return a string containing the value of the requested parameter
	 */
	public static String parseParam(String ParaVisionPar, BufferedReader in, String number_line) throws IOException{
		
		String value="";
		System.out.println("ParaVisionPar" + ParaVisionPar);
		String current_par = "";
		String line = "";
		String second_line = "";
		try{
			while ((line = in.readLine()) != null) {
				if (line.startsWith("##")){
					System.out.println(line);
					String [] matches = line.split("=");
					current_par = matches[0].trim();
					
					if(current_par.equals(ParaVisionPar)) {		
						if (number_line.equals("1")) { 
							value = matches[1].trim();
							
							break;
						}
						if (number_line.equals("2")) {
							second_line = in.readLine();
							
							if (second_line.indexOf("<") > -1) {
								
								int fin = second_line.indexOf(">");
								value = second_line.substring(1, fin);
								
								
							}

							else {value = second_line; }
								
							
							break;
						}

					}
					
				} 
			} // end while
		}// end try
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		} // end catch
	return value;
	} // end method

	
	/**
	 * This functions load a parameter from a RandomAccessFile obtained from a ParaVsion Parameters file
	 * 
	 * @param ParaVisionPar the requested parameter
	 * @param in a RandomAccessFile instance related to a ParaVision parameter file
	 * @param number_line  1 or 2 if composed information is included (e.g. read between "< >")
	 * @return a string containing the value of the requested parameter
	 */	
	public static String parseParam(String ParaVisionPar, RandomAccessFile in, String number_line) throws IOException{
		
		String value="";
		System.out.println("ParaVisionPar " + ParaVisionPar);
		String current_par = "";
		String line = "";
		String second_line = "";
		try{
			while ((line = in.readLine()) != null) {
				if (line.startsWith("##")){
					String [] matches = line.split("=");
					current_par = matches[0].trim();
					
					if(current_par.equals(ParaVisionPar)) {		
						if (number_line.equals("1")) { 
							value = matches[1].trim();							
							break;
						}
						if (number_line.equals("2")) {
							second_line = in.readLine();
							
							if (second_line.indexOf("<") > -1) {								
								int fin = second_line.indexOf(">");
								
								// value continues on the following line
								if (fin < 0) {
									value =  second_line.substring(1, second_line.length()-1);
									second_line = in.readLine();
									fin = second_line.indexOf(">");
									value += second_line.substring(1, fin);
									break;
								}
								// ordinary case
								value = second_line.substring(1, fin);
								
							}
							else {value = second_line; }
							break;
						}
					}		
				} 
			} // end while		
		} // end try
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		} // end catch
		return value;
	} // end method

	
	/**
	 * Controls if the tree structure of files in Bruker format is correct 
	 * 
	 * @param root the root folder of the study
	 * @param recoFolder 
	 * @return a boolean result
	 */
	public static boolean validateTreeStructure(String root, String recoFolder){
	    
		System.out.println("root is " + root);
		System.out.println("reco folder is  " + recoFolder);
		String testfile = "";
		boolean isCorrectStruct = true;
		Map<String,String> tree = BrukerData.getFileTree();
				
		Set<String> keys = tree.keySet();
		Iterator<String> it = keys.iterator();
	
		while(it.hasNext()) {
			String targetName = it.next();
			char level = tree.get(targetName).charAt(0);
			System.out.println("targetName " + targetName + " " + "level "+  level);
			boolean exists = false;
			
			switch(level){
				case '0':
					try{
						testfile = root + filesep + targetName;
						File file = new File(testfile);
						exists = file.exists();
					} catch(Exception e) { System.out.println(e.getMessage());}
					break;
				case '1':
					try{
						testfile = root + filesep + recoFolder + filesep +  targetName; 
						File file = new File(testfile);
						exists = file.exists();
						
					} catch(Exception e) { System.out.println(e.getMessage());}
					
					break;
				
				case '2':
					try{
						testfile = root + filesep + recoFolder + filesep + targetName;
						File file = new File(testfile);
						exists = file.exists();
					} catch(Exception e) { System.out.println(e.getMessage());}											
					break;
							
				case '3':
					try{	
						String aux = root + filesep + recoFolder + filesep + "pdata" + filesep;
						File auxfile = new File(aux);
						if (auxfile.isDirectory()) {
							File[] list = auxfile.listFiles();
							System.out.println(list.length +" files found");				
							for (int i = 0; i < list.length; i++) {
								String fname = list[i].getName();
								// Only names made of exactly one digit qualify: "1" matches, "10"
								// does not.
								boolean isdigit = fname.matches("\\d");	
								try {
									if (isdigit == true) {
										testfile = root + filesep + recoFolder + filesep + "pdata" + filesep + fname + filesep + targetName;
										System.out.println(testfile);
										File file = new File(testfile);
										// ORed across folders, so one pdata folder containing the
										// target is enough.
										exists = file.exists() || exists;										
									}
								} catch (RuntimeException e) {									
									e.printStackTrace();
								}						
							}							
						} 
					} catch(Exception e) { System.out.println(e.getMessage()); }				
					break;
			}

			isCorrectStruct = isCorrectStruct && exists;				
		} // end while
		
		return isCorrectStruct;
	}
	
	/**
	 * 
	 * Transforms a (sorted) map into a 2d array
	 * @param tree a Map
	 * @return an array
	 */
	public static String[][] toSortedArray(Map<String,String> tree){
		int sz = tree.size();
		String[][] file_path = new String[sz][2];
		Vector<String> v = new Vector<String>(tree.keySet());
		Collections.sort(v);
		Iterator<String> it = v.iterator();
		int counter = 0;
		while(it.hasNext()) {
			String targetName = it.next();
			file_path[counter][0] = targetName;
			file_path[counter][1] = tree.get(targetName);
			counter++;
		}
		return file_path;		
	}
	
	/**
	 * 
	 * Transforms a map into a 2d array
	 * @param tree a Map
	 * @return an array
	 */
	public static String[][] toArray(Map<String,String> tree){
		int sz = tree.size();
		String[][] file_path = new String[sz][2];
		Set<String> keys = tree.keySet();
		Iterator<String> it = keys.iterator();
		int counter = 0;
		while(it.hasNext()) {
			String targetName = it.next();
			file_path[counter][0] = targetName;
			file_path[counter][1] = tree.get(targetName);
			counter++;
		}
		return file_path;		
	}
	
	
	/**
	 * 
	 * Transforms a map into a string
	 * @param parameters a Map
	 * @return a string with one tab-separated key/value pair per line, sorted by key
	 */	
	public static String MaptoString(Map<String, String> parameters){
		String[][] data  = Utils.toSortedArray(parameters);
		StringBuffer sb = new StringBuffer();
		for (int i=0; i <data.length; i++)
			sb.append(data[i][0] +"\t" + data[i][1] + "\n");
		return sb.toString() ;
	}
	
	/**
	 * 
	 * Parses a double value
	 * @param theText 
	 * @return a double
	 */	
	public static double parseDouble(String theText) {
		Double d;
		try {d = new Double(theText.trim()); }
		catch (NumberFormatException e) {
			IJ.showMessage("Bruker Opener", "Cannot convert " + theText + " to double.");
			d = Double.NaN;
		}
		return  d.doubleValue();
	}
	
	/**
	 * 
	 * Parses a String using a  tokenizer
	 * @param line
	 * @return an array of tokens (strings)
	 */	
	public static String[] parseLine(String line, String tokenString) {
		StringTokenizer st = new StringTokenizer(line, tokenString);
		int n = st.countTokens();
		if (n==0) return null;
		String[] tokens = new String[n];
		for (int i=0; i<n; i++)
			tokens[i] = st.nextToken();
		return tokens;
	}
	
	/**
	 * Parses a parameter value (int) from a RandomAccessFile, assuming a file structure similar to the "reco" format.
	 * @param parameter_name
	 * @param file
	 * @return the parsed value, or -1 if it cannot be determined
	 */
	public static int  parseParamValue(String parameter_name, RandomAccessFile file) {
		int ret = -1;		
		try {
			String value = Utils.parseParam(parameter_name, file, "1");
			if(parameter_name.equalsIgnoreCase("##$RECO_wordtype") || parameter_name.equalsIgnoreCase("##$VisuCoreWordType")){
				if(value.equalsIgnoreCase("_8bit_unsgn_int"))  ret = FileInfo.GRAY8;
				else if(value.equalsIgnoreCase("_16bit_sgn_int"))  ret = FileInfo.GRAY16_SIGNED;
				else if(value.equalsIgnoreCase("_32bit_sgn_int"))  ret = FileInfo.GRAY32_INT; 
			} 
			else if(parameter_name.equalsIgnoreCase("##$RECO_byte_order") || parameter_name.equalsIgnoreCase("##$VisuCoreByteOrder")){
				if(value.equalsIgnoreCase("bigendian"))  ret = 0;
				if(value.equalsIgnoreCase("littleendian")) ret = 1;
			}
			else ret = Utils.parseInt(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;		
	}
	
	//TODO: worth to unify the methods by an input variable object
	public  static int getIntValue(String parameter_name,String file_name,String Path){
		int value = 0;
		int index = 0;
		File theFile = new File(Path);
		String directory = theFile.getParent();
		File reco = new File(directory,"reco");
		File d3proc = new File(directory,"d3proc");
		String FileLine = "";
		try {
			if (file_name.equals("reco") ) try (RandomAccessFile f = new RandomAccessFile(reco,"r")) {
				
					while((FileLine=f.readLine())!=null){
						index = FileLine.indexOf("=");
						if(parameter_name.equals("##$RECO_wordtype")){
								if(FileLine.substring(index + 1).equalsIgnoreCase("_8bit_unsgn_int")) value = FileInfo.GRAY8;
								if(FileLine.substring(index + 1).equalsIgnoreCase("_16bit_sgn_int")) value = FileInfo.GRAY16_SIGNED;
								if(FileLine.substring(index + 1).equalsIgnoreCase("_32bit_sgn_int")) value = FileInfo.GRAY32_INT;
						}else
							if(parameter_name.equals("##$RECO_byte_order=")){
								if(FileLine.substring(index + 1).equalsIgnoreCase("bigendian")) value = 0;
								if(FileLine.substring(index + 1).equalsIgnoreCase("littleendian")) value = 1;
						}
					}
			} // end reco
			if (file_name.equals("d3proc") ) try (RandomAccessFile f = new RandomAccessFile(d3proc,"r")) {
				while((FileLine=f.readLine())!=null){
					index = FileLine.indexOf("=");
					// Prefix match on the line start. When several lines match, the last one wins.
					if(FileLine.startsWith(parameter_name))
						value = Utils.parseInt(FileLine.substring(index + 1).trim());
				}	
			} // end d3proc
			
			if (file_name.equals("visu_pars") ){
				System.out.println("caso nn ancora trattato");
			} //end visu_pars 
			
		} catch (IOException e) {IJ.showMessage("Bruker_opener", "File visupars not found.");}
		
		return value;
	}
	
	
	/**
	 * Parses an integer
	 * 
	 * @param theText
	 * @return an integer, or -1 if the text is not a valid integer
	 */	
	public static int parseInt(String theText) {
		Integer d;
		try {
			d = new Integer(theText.trim());
		} catch (NumberFormatException e){ d = -1; }
		return d.intValue();
	}

} // end class
