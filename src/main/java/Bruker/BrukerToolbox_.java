/*
 * Builds a small window of ImageJ tools for Bruker data: a read-only log area and Browse, Clear
 * and Help buttons, all handled by actionPerformed. Browse hands control to a DirChooser, which
 * opens the selected dataset, and then records the chosen path in the log area. Clear resets that
 * area and empties the text panels of the ImageJ Log window, and Help shows the usage text. The
 * constructor only sets the title and close behaviour, so run must be called to build and show the
 * content. main also lets the tool start ImageJ itself or print the parameter list from the
 * command line.
 */
package Bruker;

import ij.IJ;
import ij.ImageJ;
import ij.WindowManager;
import ij.plugin.PlugIn;
import ij.text.TextPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class BrukerToolbox_ extends javax.swing.JFrame implements PlugIn, ActionListener{

	private static final long serialVersionUID = -5429416337109620308L;


	private DirChooser chooser = new DirChooser();

    private JButton btnBrowse =  new JButton("Browse...");
    private JButton btnClear =  new JButton("Clear");
    private JButton btnHelp =  new JButton("Help");

    private JTextArea log = new JTextArea("", 8, 50);
    
    private final static String version = "1.0c";
    
    /**
     * The window is sized to 70% of the screen in each direction, truncated to int; a 1920x1080
     * screen gives 1344x756.
     */
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int width = (int)(screenSize.width * 0.7);
    int height = (int) (screenSize.height * 0.7);
    Dimension preferredSize = new Dimension(width, height);


    boolean debug = IJ.debugMode;

    static {
        // Turns off bold fonts in the Metal look and feel; it is set in a static block so it
        // applies before any Swing component of this class is built.
        UIManager.put("swing.boldMetal", Boolean.FALSE);
    }

    public BrukerToolbox_ () {

        super ("Bruker Toolbox v. " + version);
        this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
    }
    
    public void run(String arg) {

        JPanel buttonpanel = new JPanel(new FlowLayout());
        JPanel panel2 = new JPanel(new BorderLayout());

        Container content = getContentPane();
        content.setLayout(new BorderLayout());

        this.log.setText("select the 2dseq file:\n");
        this.log.setMargin(new Insets(5,5,5,5));
        this.log.setEditable(false);
        JScrollPane logScrollPane = new JScrollPane(log);

        btnBrowse.addActionListener(this);
        // buttonpanel uses FlowLayout, which ignores the BorderLayout constraints, so the buttons
        // appear left to right in the order they are added.
        buttonpanel.add(btnBrowse, BorderLayout.NORTH);

        btnClear.addActionListener(this);
        buttonpanel.add(btnClear, BorderLayout.SOUTH);

        btnHelp.addActionListener(this);
        buttonpanel.add(btnHelp);

        panel2.add(logScrollPane, BorderLayout.CENTER);
        panel2.add(buttonpanel, BorderLayout.NORTH);
        
        setContentPane(panel2);

        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        setPreferredSize(preferredSize);
        pack();
        setVisible(true);

    }

    public void showAbout() {
        IJ.showMessage("About Bruker Toolbox", 
        		  getTitle() + "\n \n" + usage);
    }
    /**
     * Defines the command line options
     * @param args -start plugins.dir, -print or -help
     */
    public static void main(String[] args) {

    	try{
	    	// With no arguments, args[0] throws ArrayIndexOutOfBoundsException, which the catch
	    	// below turns into printing usage; an unknown option prints nothing.
	    	if (args[0].equalsIgnoreCase("-start")) {
		        String ImageJPath = args[1];
		        File f = new File(ImageJPath);
		        // If the path is not an existing directory, -start does nothing.
		        if (f.exists() && f.isDirectory() ) {
		        	System.setProperty("plugins.dir", ImageJPath);
		            new ImageJ();
		            // run ignores its argument.
		            new BrukerToolbox_().run(version);
		        }
	    	} else if (args[0].equalsIgnoreCase("-print")) {
	    		System.out.println(Utils.MaptoString(BrukerData.getDictionary()));
	    	}  else if (args[0].equalsIgnoreCase("-help")) {
	    		System.out.println(usage);
	    	}
    	} catch (Exception ex) {System.out.println(usage);}
    }
private static final String usage =   "-start plugins.dir : starts the program \n"+
"-print : prints the list of supported parameters \n"+
"-help : prints this message \n";
    

    public void actionPerformed(java.awt.event.ActionEvent e) {

        Object o = e.getSource();

        if (o.equals(btnBrowse)) {
            // A new chooser is made only when chooser is null, and that click then opens no
            // dialog.
            if (chooser == null) chooser = new DirChooser();
            else {
                chooser.exec();
                this.log.append("- selected file: " +chooser.getCurrentFile()+"\n");
            }

        } else if (o.equals(btnClear)) {

            this.log.setText("select the 2dseq file:\n");
        	  Frame f = WindowManager.getFrame("Log");
              // Any RuntimeException raised while reaching or clearing the Log frame is ignored,
              // so Clear still resets the text area above.
              try {
              Component[] comps = f.getComponents();
              for (int j=0; j<comps.length; j++) {
            	  if (!(comps[j] instanceof TextPanel)) continue;
            	  if (debug) System.out.println(comps[j].getClass()+" found");
                ((TextPanel)comps[j]).clear();
              }
            }  catch (java.lang.RuntimeException e1) {}
        } else if (o.equals(btnHelp)) {
            showAbout();
        }
    }
}
