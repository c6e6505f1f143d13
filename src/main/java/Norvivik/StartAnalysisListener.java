/*
 * Handles the click that starts an analysis run: it reads the URL and directory fields, resets and
 * sets static option flags on yfmonitor from the check boxes, and checks the needed log files and
 * output folders, showing a dialog, re-enabling the button and returning early on each failed
 * check. On success it downloads three status pages into HTML files under Norvivik_Report, starts
 * a background thread that calls yfmonitor.GET_DATA, and then loads the norvivik.log files into
 * yfmonitor.LOG_DATA. After a successful start the button stays disabled here and is handed to
 * GET_DATA.
 */
package Norvivik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;

/**
 * Holds the dialog's widgets so each click reads their current state rather than values copied
 * when the listener was built.
 */
class StartAnalysisListener implements ActionListener {
	private final JButton dialogButton;
	private final JTextField urlText;
	private final JTextField logDirText;
	private final JTextField outputDirText;
	private final JCheckBox checkDatabaseCheckBox;
	private final JCheckBox checkCpuCheckBox;
	private final JCheckBox parserCheckBox;
	/**
	 * The selected items of both combo boxes are turned into text and parsed as decimal integers,
	 * so an item whose text is not a number makes parseInt throw NumberFormatException.
	 */
	private final JComboBox intervalSelect;
	private final JComboBox iterationsSelect;
	/**
	 * Both labels are only passed on to GET_DATA and are not changed here.
	 */
	private final JLabel label;
	private final JLabel seccounter;

	StartAnalysisListener(JButton dialogButton,
			JTextField urlText,
			JTextField logDirText,
			JTextField outputDirText,
			JCheckBox checkDatabaseCheckBox, 
			JCheckBox checkCpuCheckBox, 
			JCheckBox parserCheckBox, 
			JComboBox intervalSelect, 
			JComboBox iterationsSelect, 
			JLabel label,
			JLabel seccounter) {

				this.dialogButton = dialogButton;
				this.urlText = urlText;
				this.logDirText = logDirText;
				this.outputDirText=outputDirText;
				this.checkDatabaseCheckBox=checkDatabaseCheckBox;
				this.checkCpuCheckBox=checkCpuCheckBox;
				this.parserCheckBox=parserCheckBox;
				this.intervalSelect=intervalSelect;
				this.iterationsSelect=iterationsSelect;
				this.label = label;
				this.seccounter = seccounter;
			}

	@Override
	public void actionPerformed(ActionEvent event) {

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date startDate = new Date();
		System.out.println(formatter.format(startDate));
		System.out.println("Starting Analysis");
		// Disabling comes first so the button cannot start a second run while this one is set up;
		// each failure path below enables it again before returning.
		dialogButton.setEnabled(false);

		String customerUrl = urlText.getText();
		String logDir = logDirText.getText();
		String customersDir =outputDirText.getText();
		String pageUrl = customerUrl+"/info.jsp";
		String threadUrl = customerUrl+"/info_threads.jsp?nodb";
		String cacheUrl = customerUrl+"/info_cache.jsp";


		yfmonitor.CHECK_URL = 1;
		// The option flags follow this click's boxes, whatever an earlier click left.
		yfmonitor.CheckDatabaseCheckBoxGlobal = yfmonitor.CHECK_CPU = yfmonitor.CHECK_PARSER_FILES = yfmonitor.CHECK_DATASOURCES = 0;

		// With the database box ticked, norvivik.log must exist directly inside the log directory,
		// or the click ends before any output folder is touched.
		if(checkDatabaseCheckBox.isSelected()){
			
			yfmonitor.CheckDatabaseCheckBoxGlobal = 1;
			System.out.print("Checking we can find the norvivik logs in  : "+logDir+" : ");
			File yf = new File(logDir+File.separator+"norvivik.log");
			if(!yf.exists()){
				System.out.println("FAILED");
				System.out.println("WARNING : Norvivik Log File does not exist");
				JOptionPane.showMessageDialog(null,
						"Critical. The Norvivik DB Logfiles cannot be found in ("+logDir+") - Please Check",
						logDir,
						JOptionPane.INFORMATION_MESSAGE);
				yfmonitor.CHECK_LOG_DIR=0;
				dialogButton.setEnabled(true);
				return;
			}

		

			System.out.println("OKAY");
			yfmonitor.DoesNorvivikLogExist = true;
			yfmonitor.CHECK_LOG_DIR=1;
		} 

		// Only the Norvivik_Report subfolder is created; the folder typed by the user must already
		// exist, or the else branch at the end runs.
		File yfolder = new File(customersDir);
		System.out.print("Checking we can create the Norvivik_Report output directory  : "+customersDir+" : ");
		if(yfolder.exists()){
			yfmonitor.DoesNorvivikFolder = true;
			boolean created = false;
			File Norvivik_Report_Dir = null;
			try{
				Norvivik_Report_Dir = new File(customersDir+File.separator+"Norvivik_Report");
				if(!Norvivik_Report_Dir.exists()){
					// mkdir creates a single level, which works here because the outer check has
					// confirmed that the parent folder exists.
					created = Norvivik_Report_Dir.mkdir();
				}else{
					// An existing Norvivik_Report folder counts as success, so later runs reuse
					// it.
					created=true;
				}
				if(!created){
					System.out.println("FAIL");
					System.out.println("CRITICAL : Unable to create Norvivik_Report Directory : Please Check the Output Location");
					JOptionPane.showMessageDialog(null,
							"CRITICAL : Unable to create Norvivik_Report Directory : Please Check the Output Location\n"+Norvivik_Report_Dir,
							customersDir,
							JOptionPane.INFORMATION_MESSAGE);
					yfmonitor.CHECK_DATASOURCES = 0;
					dialogButton.setEnabled(true);
					return;
				}
				System.out.println("OKAY");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(checkCpuCheckBox.isSelected()){
				
				yfmonitor.CHECK_CPU = 1;
			}
			
			// This reads the static flag, which this click set from the database box.
			if(yfmonitor.CheckDatabaseCheckBoxGlobal ==1){
				// jdbc.log is looked for in the same log directory as norvivik.log, and a missing
				// file stops the run before any download.
				System.out.print("Checking we can find the jdbc log file  : "+logDir+" : ");
				File yf = new File(logDir+File.separator+"jdbc.log");
				if(!yf.exists()){
					System.out.println("WARNING : Norvivik Datasources cannot be found - Please Check the Logfile Location");
					JOptionPane.showMessageDialog(null,
							"Critical. Norvivik Datasources cannot be found - Please Check the Logfile Location",
							logDir,
							JOptionPane.INFORMATION_MESSAGE);
					yfmonitor.CHECK_DATASOURCES = 0;
					dialogButton.setEnabled(true);
					return;
				}else{
					yfmonitor.DoesNorvivikLogExist = true;
					yfmonitor.CHECK_DATASOURCES = 1;
				}
			}

			
			if(parserCheckBox.isSelected()){
				
				yfmonitor.CHECK_PARSER_FILES=1;
				boolean parserCreated = false;
				File ParserDir = null;
				try{
					// ParserLogs sits inside Norvivik_Report, which exists by this point, so a
					// single mkdir is enough.
					ParserDir = new File(customersDir+File.separator+"Norvivik_Report"+File.separator +"ParserLogs");
					System.out.print("Parser Directory Created : ");
					if(!ParserDir.exists()){
						parserCreated = ParserDir.mkdir();
					}else{
						parserCreated=true;
					}
					if(!parserCreated){
						System.out.println("FAIL");
						System.out.println("CRITICAL : Unable to create Parser Directory : Please Check the Output Location");
						JOptionPane.showMessageDialog(null,
								"CRITICAL : Unable to create Parser Directory : Please Check the Output Location\n"+ParserDir,
								customersDir,
								JOptionPane.INFORMATION_MESSAGE);
						yfmonitor.CHECK_DATASOURCES = 0;
						dialogButton.setEnabled(true);
						return;
					}
					System.out.println("OKAY");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			File cacheFile;
			// Each of the three downloads has its own try block, so a page that cannot be fetched
			// is printed and the next download still runs.
			try {
				cacheFile = new File(customersDir+File.separator+"Norvivik_Report"+File.separator+"YF_info_cache.jsp.html");
				System.out.println("Creating info_cache file : "+cacheFile);
				if(!cacheFile.exists()){
					cacheFile.createNewFile();
				}

				URL url = new URL(cacheUrl);
				String line = "";

				BufferedReader re = new BufferedReader(new InputStreamReader(url.openStream()));
				// FileWriter opens without append, so each run replaces the earlier copy; lines
				// are rewritten with the platform's line separator.
				BufferedWriter buff = new BufferedWriter(new FileWriter(cacheFile));
				while((line =re.readLine())!=null)
				{
					buff.write(line);
					buff.newLine();
				}
				buff.flush();
				buff.close();
				re.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			File threadsFile;
			try {
				threadsFile = new File(customersDir+File.separator+"Norvivik_Report"+File.separator+"YF_info_threads.jsp.html");
				System.out.println("Creating info_threads file : "+threadsFile);
				if(!threadsFile.exists())
					threadsFile.createNewFile();

				// The threads URL carries the nodb query string that was built at the start of the
				// method.
				URL url = new URL(threadUrl);
				String line = "";

				BufferedReader re = new BufferedReader(new InputStreamReader(url.openStream()));
				BufferedWriter buff = new BufferedWriter(new FileWriter(threadsFile));
				while((line =re.readLine())!=null)
				{
					buff.write(line);
					buff.newLine();
				}
				buff.flush();
				buff.close();
				re.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			File infoFile;
			try {
				infoFile = new File(customersDir+File.separator+"Norvivik_Report"+File.separator+"YF_info.jsp.html");
				System.out.println("Creating info.jsp file : "+infoFile);
				if(!infoFile.exists()){
					infoFile.createNewFile();
				}


				URL url = new URL(pageUrl);
				String line = "";

				BufferedReader re = new BufferedReader(new InputStreamReader(url.openStream()));
				BufferedWriter buff = new BufferedWriter(new FileWriter(infoFile));
				while((line =re.readLine())!=null)
				{
					buff.write(line);
					buff.newLine();
				}
				buff.flush();
				buff.close();
				re.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			String PauseTime = String.valueOf(intervalSelect.getSelectedItem());
			// With 600 selected as the interval, intPauseTime becomes 600 - 300 = 300.
			int intPauseTime = Integer.parseInt(PauseTime) - 300;
			String IterationTime = String.valueOf(iterationsSelect.getSelectedItem());
			// With 10 selected for iterations, intIterationTime becomes 10 + 1 = 11.
			int intIterationTime = Integer.parseInt(IterationTime) + 1;

			// Data collection runs in the background so the UI stays responsive
			Thread analysisThread = new Thread(new Runnable() { 
				public void run() 
				{
					// A new yfmonitor is built inside the thread, while the static fields set
					// earlier in this click are shared with it.
					yfmonitor monitor = new yfmonitor(); 
					monitor.GET_DATA(
							customersDir,
							label,
							seccounter,
							intIterationTime,
							intPauseTime,
							cacheUrl,
							dialogButton,
							customerUrl,
							pageUrl,
							threadUrl);
				}
			});
			analysisThread.start();
			
			FilenameFilter filter = new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					// The prefix match also picks up rotated files such as norvivik.log.1.
					return name.startsWith("norvivik.log");
				} 
			};
			// This reading runs on the clicking thread after the monitor thread has already
			// started, so the two run at the same time.
			File folder = new File(logDir);
			if(folder.exists() && folder.isDirectory()) {
				yfmonitor.LOG_DIR_EXISTS = 1;
				File[] listOfFiles = folder.listFiles(filter);

				// The whole text of each matching file is added to LOG_DATA as one string; a file
				// that fails to read is printed and skipped.
				for (int i = 0; i < listOfFiles.length; ++i) {
					File logFile = listOfFiles[i];

					try {
						String content = FileUtils.readFileToString(logFile);
						yfmonitor.LOG_DATA.add(content);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// LOG_DIR_EXISTS is 0 when the path is missing or is not a directory, even after
				// the database check passed.
				yfmonitor.LOG_DIR_EXISTS = 0;
			}

		}else{
			System.out.println("CRITICAL : Output Folder specified does not exist.");
			// The button is enabled before the dialog because showMessageDialog blocks until the
			// user closes it.
			dialogButton.setEnabled(true);
			JOptionPane.showMessageDialog(null,
					"Critical. Outut folder specified does not exist. Please Check.",
					customersDir,
					JOptionPane.INFORMATION_MESSAGE);
			// LOG_DATA is given a fresh empty list, so log text gathered by an earlier click is no
			// longer referenced through it.
			yfmonitor.LOG_DATA = new ArrayList();
		}
		
	}
}
