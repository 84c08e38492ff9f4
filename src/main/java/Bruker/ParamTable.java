/*
 * Shows the name and value pairs of one image's ParameterSet in a two-column table window, with
 * buttons to export them to an ImageJ text window or to close both the table and its image.
 * Callers construct it, link the image through setIPlusID, and then call createAndShowTableGUI.
 * close finds the image again by the window ID stored in the parameter set.
 */
package Bruker;

import ij.IJ;
import ij.ImagePlus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class ParamTable  extends JFrame {
	private static final long serialVersionUID = -6498880715273775724L;
	private String[] columnNames = {"Parameter Name", "Parameter value"};
	private JTable table;
	ParameterSet parameterset;
	
	/**
	 * The window is associated to a specific image and its list of parameter values
	 * @param Title the window title
	 * @param parameterset the parameter values of the image
	 */
	public ParamTable (String Title, ParameterSet parameterset) {

		super(Title);
        this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        this.parameterset = parameterset;
	}

	public void createAndShowTableGUI () {
		JPanel buttonpanel = new JPanel(new FlowLayout());
        JPanel panel2 = new JPanel(new BorderLayout());
		JButton exportBttn = new JButton("Export Table");
		JButton closeBttn = new JButton("Close");
		// The BorderLayout constraints are ignored by the FlowLayout, so Export and then Close
		// appear in the order they are added.
		buttonpanel.add(exportBttn, BorderLayout.WEST);

		exportBttn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                export();
            }});
        buttonpanel.add(closeBttn,BorderLayout.EAST);
		closeBttn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					close();}});
				
        panel2.add(buttonpanel, BorderLayout.NORTH);
        
        table = populateTable();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setColumnSelectionAllowed(true);
		// Size comes from the table: 54 rows of 16 pixels give a height of 864, and two columns
		// give a width of 60; pack() below then resizes the frame to the preferred sizes of its
		// contents.
		int height = table.getRowCount() * table.getRowHeight();
		int width = table.getColumnCount() * 30;
		IJ.log("Table height " + height);
		JScrollPane scrollPane = new JScrollPane(table);
		panel2.add(scrollPane);

		panel2.setOpaque(true);
		Dimension d = new Dimension(width, height);
		panel2.setSize ( d );
	    this.setContentPane(panel2);
	    this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        this.setSize(d);
        this.pack();
		this.setVisible(true);
	}
	
	public void close () {
		this.setVisible(false);
		Hashtable<String, String> parameters = this.parameterset.getParameters();
		String ID = parameters.get("ID");
        // If neither key holds an ID, parseInt(null) throws NumberFormatException; it is printed,
        // and the table is still disposed, leaving the image open.
        if (ID == null) ID = parameters.get("Image ID");
		try {
			int winid = Integer.parseInt(ID);
			synchronized (this) {
				IJ.selectWindow(winid); 
				IJ.getImage().close();}
		} catch (Exception e) {System.out.println(e.toString());}
		this.dispose();}
	
	private JTable populateTable() {
		String[][] data = parameterset.getData();
	    JTable table = new JTable(data, columnNames);
	    // isTableSet turns true only once the table has been built here.
	    isTableSet = true; 
	    return table;
	}
	private boolean isTableSet = false;
	public String[][] getData() {
		return parameterset.getData();
	}
	
	public void setIPlusID (ImagePlus imp) {parameterset.setIPlusID(imp);}
	public boolean isTableSet() {return isTableSet;}

	private void export() {
		// The tab splits the headings into two columns, Param and Value, and the parameter set's
		// text is written beneath them.
		IJ.setColumnHeadings("Param\tValue");
    	IJ.write(parameterset.toString());
	}
	
}
