package Bruker;

import ij.IJ;

import java.io.File;

/**
 * Base for openers that read one reconstruction folder. The file fields are filled only by the
 * RecoSet constructor, and only when that set is valid. Otherwise they stay null.
 */
public abstract class AbstractOpener implements Constants {
	
	/**the set of files (ie folder) describing the opened image */
    protected RecoSet recoSet;
    /** all the data informations required to open the file and set its paramaters
     * (calibration, file header, unit...)*/
    protected File reco;
    /**  information concerning the reconstruction of the 3D image from the 2D images*/
    protected File d3proc;

    /** information concerning the raw data image dimensions, units, etc.
     * The 2dseq files are individual slices 'stacked' in a single image stack*/
    protected File visu_pars;
    /** the binary file storing the voxel values*/
    protected File seq2d;

    /** whether this RecoSet is defined*/
    protected boolean setReco = false;
    
    /** whether logging debug information in the log window*/
	private boolean debug = false;
	
    /** set whether logging debug information in the log window*/
    public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
     * Constructor used mainly in the command line
     */
    public AbstractOpener() {}
    
    /**
     * Constructor used in ImageJ plugin
     *
     * @param recoset the RecoSet containing all files of the images
     */
    public AbstractOpener(RecoSet recoset) {
    	if (debug) IJ.log("starting opener");
        // A null recoset throws here. When the set is invalid nothing is assigned, so isRecoSet()
        // stays false and every file field stays null.
        if (recoset.isValid()) {
        	if (debug) IJ.log("valid recoset");

        	/** the set of files (ie folder) describing the opened image */
            recoSet = recoset;

            /** whether this RecoSet is defined*/
            setReco = true;

            if (debug) IJ.log(recoSet.toString());

            /** all the data informations required to open the file and set its paramaters
             * (calibration, file header, unit...)*/
            reco = recoSet.getFile("reco");
            if (debug) IJ.log("SeqOpener " + reco.getAbsolutePath());
            /**  information concerning the reconstruction of the 3D image from the 2D images*/
            d3proc = recoSet.getFile("d3proc");
            if (debug) IJ.log("SeqOpener " + d3proc.getAbsolutePath());
             /** information concerning the raw data image dimensions, units, etc.
             * The 2dseq files are individual slices 'stacked' in a single image stack*/
            visu_pars = recoSet.getFile("visu_pars");
            if (debug) IJ.log("SeqOpener " + visu_pars.getAbsolutePath());
            /** the binary file storing the voxel values*/
            seq2d = recoSet.getFile("2dseq");
            if (debug) IJ.log("SeqOpener " + seq2d.getAbsolutePath());
        }
    }
    /**
     * True only after construction from a valid RecoSet. The no-argument constructor always leaves
     * it false.
     */
    public boolean isRecoSet() {return setReco;}
}
