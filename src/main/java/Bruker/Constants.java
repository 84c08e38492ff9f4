package Bruker;

/**
 * This interface stores the vocabulary used for the parameter
 */
public interface Constants {

	/** the prefix of parameters names*/
	final String tag = "##$";

	 /**records the number of bits used to store a pixel value*/
	final String sRECO_wordtype  = tag + "RECO_wordtype";

	/**the "RECO_map_mode" parameter describes how the "area under the pixel"is calculated.
	 * the "RECO_byte_order" describes the endianness of the binary file*/
	final String sRECO_map_mode  = tag + "RECO_map_mode" ;
	/**
	 * Interface fields are implicitly public, static and final, so classes implementing Constants,
	 * such as AbstractOpener and BrukerData, use these names unqualified. Each parameter name is
	 * the tag "##$" followed by the name; for example, sRECO_byte_order is "##$RECO_byte_order".
	 */
	final String sRECO_byte_order  = tag + "RECO_byte_order" ;

	/** supported type of wordtypes (values of RECO_wordtype)
	 * 32 bits integer (signed)
	 * 16 bits integer (signed)
	 * 8 bits integer (unsigned)*/
	final String s8bit = "_8bit_unsgn_int";
	/**
	 * Declared in the reverse of the order given in the comment above: 8, then 16, then 32 bits.
	 */
	final String s16bit = "_16bit_sgn_int";
	final String s32bit = "_32bit_sgn_int";

	/*********************** USED FOR THE SLICE SCALING ************************/
	/**parameters that contain the 2D image dimensions (in pixel units)*/
	final String sIM_SIX  = tag + "IM_SIX" ;
	/**
	 * IM_SIX, IM_SIY and IM_SIZ also appear in TableParams as width, height and depth, read from
	 * d3proc.
	 */
	final String sIM_SIY  = tag + "IM_SIY" ;
	final String sIM_SIZ  = tag + "IM_SIZ" ;
	/***************************************************************************/

	/***VisuCore = visualisation task "Core"*************************************/
	/**VisuCoreDim = number of dimensions of the image
	 * VisuCoreSize =  resolution of the image
	 * "VisuCoreDimDesc" describes the kind of dimensions (space-time-diffusion)
	 * "VisuCoreFrameCount" describes how many images ("frames") are included in the dataset*/
	final String sVisuCoreDim = tag + "VisuCoreDim";
	final String sVisuCoreDimDesc = tag + "VisuCoreDimDesc";
	/**
	 * Listed in TableParams under the label "Size", read from visu_pars.
	 */
	final String sVisuCoreSize = tag + "VisuCoreSize";
	/**VisuCoreExtent describes the field of view
	 * "VisucoreFrameThickness" is the slice thickness
	 * VisuCoreUnits is the spatial unit*/
	final String sVisuCoreExtent  = tag + "VisuCoreExtent";
	final String sVisuCoreFrameThickness  = tag + "VisuCoreFrameThickness"; 
	final String sVisuCoreUnits  = tag + "VisuCoreUnits";

	/**Number of bits used to store one pixel data*/
	final String sVisuCoreWordType  = tag + "VisuCoreWordType";
	/**Byte order (little endian or big endian)*/
	final String sVisuCoreByteOrder  = tag + "VisuCoreByteOrder";

	//Number of image frames
	final String sVisuCoreFrameCount  = tag + "VisuCoreFrameCount";
	/**VisuFGOrderDesc = describes the order in which the images are stored
	*/
	final String sVisuFGOrderDescDim  = tag + "VisuFGOrderDescDim";
	final String sVisuFGOrderDesc  = tag + "VisuFGOrderDesc";
	/**Data offset and slope of the 2dseq values*/
	final String sVisuCoreDataOffs = tag + "VisuCoreDataOffs";
	/**
	 * Listed in TableParams under "Data offest" and "Data slope", both read from visu_pars.
	 */
	final String sVisuCoreDataSlope = tag + "VisuCoreDataSlope";

	/**
	 * Unlike the names above, these two carry no "##$" tag.
	 */
	final String sFG_ECHO = "FG_ECHO"; final String sFG_SLICE = "FG_SLICE";
	
	/**
	 * Table associating the parameter name to its code
	 * Used mainly in the GUI to build the parameter value list
	 * The number is the column where to be put
	 */
	final String[][] TableParams = {
			{"Subject Type",                           tag + "SUBJECT_type", "subject","1"} ,
			{"Subject ID",                         	   tag + "SUBJECT_id", "subject","2"} ,
			{"Birth Date",                             tag + "SUBJECT_dbirth", "subject","2"} ,
			{"Name",                             	   tag + "SUBJECT_name_string", "subject","2"},
			{"Sex",                             	   tag + "SUBJECT_sex", "subject","2"} ,
			{"Study Name",                             tag + "SUBJECT_study_name", "subject","2"} ,
			{"Referral",                             	   tag + "SUBJECT_referral", "subject","2"} ,
			{"Subject weight",                           tag + "SUBJECT_weight", "subject","1"} ,
			{"Subject Position Valid",                   tag + "SUBJECT_pos_valid", "subject","1"} ,
			{"Subject Position",                   		 tag + "SUBJECT_position", 				   "subject","1"} ,
			{"Patient UID",                            tag + "SUBJECT_patient_instance_uid", "subject","2"} ,
			{"Study UID",                             tag + "SUBJECT_study_instance_uid", "subject","2"} ,
			{"Comments",                             tag + "VisuSubjectComment", "visu_pars","2"} ,
			{"Creation Date",                             tag + "VisuCreationDate", "visu_pars","2"} ,
			{"Tool",                             tag + "VisuCreator", "visu_pars","2"} ,
			{"Tool Version",                             tag + "VisuCreatorVersion", "visu_pars","2"} ,
			{"Number of frames",                             tag + "VisuCoreFrameCount", "visu_pars","1"} ,
			{"Institution",                             tag + "VisuInstitution", "visu_pars","2"} ,
			{"Station",                             tag + "VisuStation", "visu_pars","2"} ,
			{"Acquisition date",                             tag + "VisuAcqDate", "visu_pars","2"} ,
			{"Dimensions",                     tag + "VisuCoreDim", "visu_pars","1"} ,
			{"Size",                   		 tag + "VisuCoreSize", "visu_pars","2"} ,
			{"Dimension types",                        tag + "VisuCoreDimDesc", "visu_pars","2"} ,
			{"Frame thickness",                        tag + "VisuCoreFrameThickness", "visu_pars","2"} ,
			{"FOV extent",                        tag + "VisuCoreExtent", "visu_pars","2"} ,
			{"Orientation",                         tag + "VisuCoreOrientation", "visu_pars","2"} ,
			{"Position",                         tag + "VisuCorePosition", "visu_pars","2"} ,
			{"Image type",                         tag + "VisuCoreFrameType", "visu_pars","1"} ,
			{"Frame count",                         tag + "VisuCoreFrameCount", "visu_pars","1"} ,
			{"Word type",               	  		 tag + "VisuCoreWordType", "visu_pars","1"} ,
			{"Byte Order",             	  		 tag + "VisuCoreByteOrder", "visu_pars","1"} ,
			{"Number of averages",                     tag + "VisuAcqNumberOfAverages", "visu_pars","1"} ,
			{"Repetition Time",                     tag + "VisuAcqRepetitionTime", "visu_pars","2"} ,
			{"Pixel Bandwidth",                     tag + "VisuAcqPixelBandwidth", "visu_pars","1"} ,
			{"Flip Angle",                     tag + "VisuAcqFlipAngle", "visu_pars","1"} ,
			{"Acquisition Size",                     tag + "VisuAcqSize", "visu_pars","2"} ,
			{"Echo Time(s)",                     tag + "VisuAcqEchoTime", "visu_pars","2"} ,
			{"Acquisition Protocol",                     tag + "VisuAcquisitionProtocol", "visu_pars","2"} ,
			{"Echo Train Length",                     tag + "VisuAcqEchoTrainLength", "visu_pars","1"} ,
			{"Sequence Name",                     tag + "VisuAcqSequenceName", "visu_pars","2"} ,
			{"Imaging Frequency",                     tag + "VisuAcqImagingFrequency", "visu_pars","1"} ,
			{"Disk Slice Order",                     tag + "VisuCoreDiskSliceOrder", "visu_pars","1"} ,
			{"Imaged Nucleus",                     tag + "VisuAcqImagedNucleus", "visu_pars","2"} ,
			{"Data offest",                     tag + "VisuCoreDataOffs", "visu_pars","2"} ,
			{"Data slope",                     tag + "VisuCoreDataSlope", "visu_pars","2"} ,
			{"Data type",					  tag + "DATTYPE",           "d3proc","1"},
			{"width",                         tag+ "IM_SIX",             "d3proc","1"},
			{"height",                        tag+ "IM_SIY",             "d3proc","1"},
			{"depth",                         tag+ "IM_SIZ",             "d3proc","1"},
			{"field of view[cm]",  		       tag+"PR_STA",              "d3proc","2"},
			{"Method",  		       tag+"Method",              "method","1"},
			{"ACQ. Slice thickness",  		       tag+"ACQ_slice_thick",              "acqp","1"},
			{"ACQ. Slice separation",  		       tag+"ACQ_slice_sepn",              "acqp","2"},
			{"ACQ. FOV",  		       tag+"ACQ_fov",              "acqp","2"}
	};
	
	/**
	 * Rows of TableParams and TablePreview are {label, parameter code, file name, column}.
	 * getParamMap(filekey, preview) picks the rows whose file name equals filekey, ignoring case.
	 * getDictionary maps label to code through a HashMap, so a repeated label in TableParams would
	 * silently replace the earlier row. Every file name used is one of those in
	 * BrukerData.tree_structure. VisuCoreFrameCount is listed twice in TableParams under two
	 * labels. The column is a string, either "1" or "2". "##ORIGIN" is the only code without the
	 * "##$" tag. TablePreview is the shorter list, used only when preview is requested.
	 */
	final String[][] TablePreview = {
			{"Origin",                         	"##ORIGIN",          "visu_pars","1"},
			{"Dimension",                         tag + "VisuCoreDim", "visu_pars","1"},
			{"Sizes",							tag + "VisuCoreSize", "visu_pars","2"},
			{"Dimensions type",                 tag + "VisuCoreDimDesc", "visu_pars","2"},			
			{"Patient Type",                           tag + "SUBJECT_type", "subject","1"} ,
			{"Comments",                             tag + "VisuSubjectComment", "visu_pars","2"} ,
			{"Birth Date",                             tag + "SUBJECT_dbirth", "subject","2"} ,
			{"Name",                             	   tag + "SUBJECT_name_string", "subject","2"},
			{"Subject ID",                         	   tag + "SUBJECT_id", "subject","2"} ,
			{"Sex",                             	   tag + "SUBJECT_sex", "subject","2"} ,
			{"Study Name",                             tag + "SUBJECT_study_name", "subject","2"} ,			
			{"Method",  		       tag+"Method",              "method","1"},
			{"Acquisition Protocol",                     tag + "VisuAcquisitionProtocol", "visu_pars","2"} 
	};


}
