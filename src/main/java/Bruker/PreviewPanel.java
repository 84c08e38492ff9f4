package Bruker;

import ij.IJ;
import ij.ImagePlus;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**Class which fills a panel display where we will load files
 * */
public class PreviewPanel extends JPanel {



	private static final long serialVersionUID = 8179494490175907787L;
	/**
	 * The table has one row per entry of TablePreview, and that row count is fixed when the table
	 * is built.
	 */
	static final int size = BrukerData.TablePreview.length;
	String[][] data = new String[size][2];
	ImagePlus imp = null;
	ImageIcon thumbnail = null;
	JLabel label = null;
	JTable table = null;
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * The panel is 30% of the screen width wide and 30% of that tall, so 1920 pixels give a 576 by
	 * 172 panel.
	 */
	int width = (int)(screenSize.width*0.3);
	int height = (int)(width * 0.3);
	Dimension preferredSize = new Dimension(width, height);
	RecoSet recoSet = null;

	String columnNames[] = { "Parameter Name", "Parameter value" };

	public PreviewPanel(){
		setPreferredSize(preferredSize);
		setLayout(new BorderLayout(5, 10));

		label =  new JLabel();
		label.setBackground(Color.WHITE);
		label.setOpaque(true);
		label.setPreferredSize(new Dimension(width,height));
		label.setLayout(new FlowLayout(FlowLayout.CENTER));
		label.setBorder(BorderFactory.createEtchedBorder());

		add(label,BorderLayout.EAST);

		table = new JTable(data,columnNames);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setBackground(Color.WHITE);
		table.setPreferredScrollableViewportSize(new Dimension(300,200));

		// The table stays hidden until one of the load methods has filled it.
		table.setVisible(false);

		JScrollPane scrollPane = new JScrollPane(table);
		add(scrollPane,BorderLayout.SOUTH);
	}

	/**Set the RecoSet object to parse the parameters. 
	 * @param reco RecoSet object with the reco and acqp files tree*/
	public void setReco(RecoSet reco){
		this.recoSet = reco;
	}

	/**Get the current RecoSet object; */
	public RecoSet getReco(){
		return recoSet;	
	}

	/** Open the 2dseq file and converts it to an ImagePlus object
	 * @param reco RecoSet object containing a tree of files and info from a reco and acqp file */
	public void loadImage(RecoSet reco){
		IJ.log("loading preview");
		Seq2DOpener seq = new Seq2DOpener(reco);
		try {
			// Opening in preview mode skips calibration and hyperstack reshaping; a null result, or
			// a scan that cannot be opened, leaves the previous thumbnail in place.
			ImagePlus imp = seq.openImage(true);
			if(imp!=null){
				//correct the enhanced contrast automatically
				imp.getProcessor().resetMinAndMax();
				Image img = imp.getImage();
				// A height of -1 keeps the aspect ratio at a width of 300 pixels.
				thumbnail = new ImageIcon(img.getScaledInstance(300, -1, Image.SCALE_AREA_AVERAGING));
				label.setIcon(thumbnail);
				label.setHorizontalAlignment(SwingConstants.CENTER);
			}
		} catch (IOException | RuntimeException e) {		
			IJ.log(e.toString());
		}	
	}

	/**
	 * Loads the values image resolution and spectral resolution in the preview table
	 * @param recoSet RecoSet object with file tree structure
	 */
	public void loadRecoValues(RecoSet recoSet) {
		if(recoSet.isValid()){
			// This replaces only the field; the JTable still holds its own model, so the rows
			// below are written through setValueAt.
			data = new String[2][2];
			// Only TablePreview rows 11 and 12 are read, and they are shown in table rows 0 and 1.
			for(int i=11; i<=12; i++){	
				String ParaVisionName = BrukerData.TablePreview[i][1];	
				String file_name = BrukerData.TablePreview[i][2];
				String number_line = BrukerData.TablePreview[i][3];	

				try {
					String value = Utils.parseParam(ParaVisionName, recoSet.getPath(file_name),
							number_line);
					// This compares references, not contents, so only the exact "" instance
					// returned by the parser counts as empty.
					if(value !="") {					
						table.setValueAt(BrukerData.TablePreview[i][0],i-11,0);
						table.setValueAt(value,i-11,1);					
					}
					else {
						table.setValueAt("",i-11,0);
						table.setValueAt("",i-11,1);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			table.setColumnSelectionAllowed(false);
			table.setVisible(true);
		}
	}

	/**
	 * Loads the preview parameter names and values in the preview table
	 * @param recoSet RecoSet object with file tree structure
	 */
	public void loadTableValues(RecoSet recoSet) {

		// Passing true parses the preview table entries and leaves out the 2dseq path entry.
		ParameterSet parameterset = new ParameterSet(recoSet, true);

		data = parameterset.getData();

		// Rows beyond the new data are emptied, so no value of an earlier data set stays.
		for(int r =0; r < size; r++){
			for(int c=0; c<2; c++){
				try{
					table.setValueAt(r < data.length ? data[r][c] : "",r,c);
				}catch(ArrayIndexOutOfBoundsException e){
					e.printStackTrace();
				}
			}
		}
		table.setColumnSelectionAllowed(false);
		table.setVisible(true);
	}
}
