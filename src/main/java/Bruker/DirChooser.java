/*
 * Provides the file dialog that picks a Bruker dataset, shows a preview of it, and opens it as an
 * ImageJ image with a parameter table. Its filter keeps directories, folders holding a subject
 * file and files named 2dseq, and its file view marks subject folders with an icon. Directory and
 * selection changes reach propertyChange, which builds the shared recoSet from Utils.getRootAcq
 * and feeds it to the preview panel. exec later opens that same recoSet, so a selection event must
 * come before approval for the image to match the chosen file.
 */
package Bruker;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.StackWindow;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 * The main chooser dialog interface
 */
public class DirChooser extends JFileChooser implements PropertyChangeListener {

	private static final long serialVersionUID = 6813381197140682116L;

	public boolean exists = false;

    private String  currentFile = "";
    
    /**
     * Tells whether to show the preview pane
     */
    boolean preview = false;

    /**
     *  image to be imported into the viewer
     */
    ImagePlus imp;

    /**
     * set of 2dseq files that will be loaded into viewer
     */
    RecoSet recoSet;

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int width = (int)(screenSize.width * 0.7);
    int height = (int) (screenSize.height * 0.7);
    Dimension preferredSize = new Dimension(width, height);

    /**
     * the preview panel
     */
    PreviewPanel panel = new PreviewPanel();

 
    /**
     * Constructor
     */
    public DirChooser () {
        super();

        addChoosableFileFilter(new DirFilter());
        setAcceptAllFileFilterUsed(false);
        setFileView(new BrukerIconView());
        setPreferredSize(preferredSize);
        addPropertyChangeListener(this);
        setAccessory(panel);
        
    }

    /**
     * Initializes the dialog
     */
    protected void exec() {

        if (!isVisible()) setVisible(true);

        // The chooser is its own parent, and the call blocks until Select or cancel.
        int result = showDialog(this, "Select");

        if (result == JFileChooser.APPROVE_OPTION) {

            File seqfile = getSelectedFile();
            currentFile = seqfile.getAbsolutePath();
            try{
            // Both the parameters and the image come from recoSet as last set by propertyChange,
            // not from seqfile, which only feeds currentFile.
            ParameterSet parameterset=new ParameterSet(recoSet,false);
            Seq2DOpener opener = new Seq2DOpener(recoSet);
            imp = opener.openImage(false);

            // A hyperstack gets a StackWindow and other images a plain show; any exception while
            // opening or displaying is only logged, and currentFile keeps the new path.
            if (imp.isHyperStack()) new StackWindow(imp);
            else  imp.show();
            createAndShowTableGUI(imp, parameterset);
            } catch (Exception e) {IJ.log(e.toString());}
        }

        // Clearing the selection fires a change event with a null value, which propertyChange
        // skips, so the next dialog starts without a preselected file.
        setSelectedFile(null);
    }
    boolean isTableSet = false;
	protected boolean createAndShowTableGUI(ImagePlus imp, ParameterSet parameterset) {
        String ImageTitle = imp.getTitle();
	    ParamTable tableFrame = new ParamTable(ImageTitle, parameterset) ; 
	    tableFrame.setIPlusID(imp);
	    isTableSet = tableFrame.isTableSet();
        tableFrame.createAndShowTableGUI();
		return (isTableSet);
	}

    public void propertyChange(PropertyChangeEvent e) {

        String prop = e.getPropertyName();
        // These names are the values of JFileChooser's DIRECTORY_CHANGED_PROPERTY and
        // SELECTED_FILE_CHANGED_PROPERTY; a directory change refreshes only the preview values,
        // while a file selection also refreshes the image and table.
        if (prop.equals("directoryChanged")) {
            if (e.getNewValue() != null) {
                File file = (File) e.getNewValue();
                IJ.log("selected " + file.getName());
                // Events fired while the dialog is not on screen leave recoSet unchanged.
                if (isShowing()) {
                    String[] folders = Utils.getRootAcq(file);
                    recoSet = new RecoSet(folders);
                    panel.loadRecoValues(recoSet);
                }
            }
        } else if (prop.equals("SelectedFileChangedProperty")) {
            if (e.getNewValue() != null) {

                File file = (File) e.getNewValue();
                IJ.log("selected " +file.getName());

                if (isShowing()) {

                    String[] folders = Utils.getRootAcq(file);
                    recoSet = new RecoSet(folders);
                    panel.loadImage(recoSet);
                    panel.loadTableValues(recoSet);
                }
            }
        }
    }

    public String getCurrentFile() {return currentFile;}

 
    class DirFilter extends FileFilter {

        //Accept all directories, folders containing a "subject" file and "2dseq" files.
        private String prev;

        @Override
		public boolean accept(File f) {

            // Directories return here before the subject check, so that check only sees entries
            // that are not directories.
            if (f.isDirectory()) {
                return true;
            }
    		File test = new File(f.getAbsolutePath() + File.separator + BrukerData.tree_structure[1][1]);
    		if (test.exists())  return true;

            if (f.isFile()) {
                // matches needs the whole name to fit, so only a file named exactly 2dseq passes;
                // my2dseq is rejected.
                return f.getName().matches("2dseq$");
            }

            return false;
        }

        //The description of this filter
        @Override
		public String getDescription() {return "only directories and 2dseq files";}

        public String getDir() {return prev;}
    }
 
    class BrukerIconView extends FileView {

        private ImageIcon BrukerIcon;

        public BrukerIconView() {

            // Looks the icon up from the classpath root first, then relative to this class's
            // package.
            ImageIcon icon = createImageIcon("/Bruker/images/coer.jpg");
            if (icon == null) icon = createImageIcon("coer.jpg");
            BrukerIcon = icon;
        }

        private ImageIcon createImageIcon(String path) {
            URL imgURL = getClass().getResource(path);
            if (imgURL != null)  return new ImageIcon(imgURL);
            else {
                System.out.println("Couldn't find icon file: " + path);
                return null;
            }
        }

        @Override
		public Icon getIcon(File f) {
            ImageIcon icon = null;
            String subj = f.getAbsolutePath()+File.separator+BrukerData.tree_structure[1][1];
            File subject = new File(subj);
            // Returning null for other files leaves their icon to the look and feel.
            if (subject.exists()) icon = BrukerIcon;
            return icon;
        }

        public String getPath(File f) {return f.getPath ();}
    }
}
