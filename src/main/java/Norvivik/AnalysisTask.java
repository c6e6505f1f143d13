/*
 * Runs one monitoring session as a Runnable. It samples a server's cache, memory and thread pages
 * a set number of times, scans collected log text for database connection errors, builds charts,
 * zips the report folder, and finally resets the shared state. Every sample pauses pauseTime
 * milliseconds, then reads cacheUrl, pageUrl and threadUrl in turn, pulling percentages, megabyte
 * figures and thread counts out of HTML table cells. All results go into static lists and counters
 * on yfmonitor, and these are replaced only after the charts and zip are done. If cacheUrl cannot
 * be opened, the run ends at once with a dialog; errors on the other pages are printed and that
 * page is skipped.
 */
package Norvivik;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jfree.ui.RefineryUtilities;

class AnalysisTask implements Runnable {
	final Object outer;
	
	/**
	 * Root folder for this run. When parser files are selected its old files are deleted first and
	 * thread copies are written under Norvivik_Report/ParserLogs. Every chart receives it, and it
	 * is zipped at the end if it exists.
	 */
	private final String customersDir; 
	/**
	 * Status label: shows "Running Analysis" while sampling, then "Analysis Complete" or
	 * "Complete" depending on LOG_DIR_EXISTS.
	 */
	private final JLabel label;
	/**
	 * Shows the current sample number in the form "( x )".
	 */
	private final JLabel secCounter; 
	/**
	 * Number of samples taken. It also selects graph_calc and sets globalIterations to one less
	 * than itself.
	 */
	private final int iterationTime;
	/**
	 * Milliseconds slept before each sample.
	 */
	private final int pauseTime;
	/**
	 * Page scraped for cache fill percentages; if it cannot be opened, the whole run stops.
	 */
	private final String cacheUrl;
	/**
	 * Enabled again when the run ends, whether it finishes normally or stops because the cache
	 * page could not be opened.
	 */
	private final JButton dialogButton;
	/**
	 * Appears only in the console line and dialog title written when the cache page cannot be
	 * opened.
	 */
	private final String customerUrl;
	/**
	 * Page scraped for the four JVM memory figures.
	 */
	private final String pageUrl;
	/**
	 * Thread page, fetched twice per sample: once to save a copy and once to count thread states.
	 */
	private final String threadUrl;
	

	AnalysisTask(Object outer, String customersDir, JLabel label, JLabel secCounter, int iterationTime, int pauseTime, String cacheUrl, JButton dialogButton, String customerUrl, String pageUrl, String threadUrl) {
		  this.outer = outer;
		  this.customersDir=customersDir;
		  this.label=label;
		  this.secCounter=secCounter;
		  this.iterationTime=iterationTime;
		  this.pauseTime=pauseTime;
		  this.cacheUrl=cacheUrl;
		  this.dialogButton=dialogButton;
		  this.customerUrl=customerUrl;
		  this.pageUrl=pageUrl;
		  this.threadUrl=threadUrl;
	}
	  /**
	   * Sampling comes first, then log parsing, charts, zip and the reset of shared state, all in
	   * one pass. The only early exit is the return taken when the cache page cannot be opened.
	   */
	  @Override
		  public void run() {

			  // With parser files selected, old files under customersDir are removed before new
			  // thread copies are written into it.
			  if ( yfmonitor.CHECK_PARSER_FILES == 1 )
			  {
				  yfmonitor.DeleteFiles(customersDir);
			  }

		    	label.setVisible(true);
		    	secCounter.setVisible(true);
		    	label.setText("Running Analysis");
				
		        // Sample counter, running from 1 through iterationTime inclusive.
		        int x = 1;
		        
		        /* MAP THE SELECTED ITERATION COUNT TO A GRAPH STEP */
		       
		        yfmonitor.graph_calc = iterationTime;
		        
		        // Only these nine counts get a fixed step; any other value leaves graph_calc equal
		        // to iterationTime. From 301 upward the step times 60 equals the count less one:
		        // 1201 gives a step of 20 and 20 × 60 = 1200. A count of 181 gives 2, and 31, 61
		        // and 121 all give 1.
		        if ( iterationTime == 31 )
		        {
		        	yfmonitor.graph_calc = 1;
		        }
		        else if ( iterationTime == 61 )
		        {
		        	yfmonitor.graph_calc = 1;
		        }
		        else if ( iterationTime == 121 )
		        {
		        	yfmonitor.graph_calc = 1;
		        }
		        else if ( iterationTime == 181 )
		        {
		        	yfmonitor.graph_calc = 2;
		        }
		        else if ( iterationTime == 301 )
		        {
		        	yfmonitor.graph_calc = 5;
		        }
		        else if ( iterationTime == 601 )
		        {
		        	yfmonitor.graph_calc = 10;
		        }
		        else if ( iterationTime == 1201 )
		        {
		        	yfmonitor.graph_calc = 20;
		        }
		        else if ( iterationTime == 2401 )
		        {
		        	yfmonitor.graph_calc = 40;
		        }
		        else if ( iterationTime == 4801 )
		        {
		        	yfmonitor.graph_calc = 80;
		        }
		        
		        
		        // globalIterations is one less than the count, so 301 gives 300. globalpauseTime
		        // adds 300 to the pause, so a 1000 ms pause is stored as 1300.
		        yfmonitor.globalIterations = iterationTime - 1;
		        yfmonitor.globalpauseTime = pauseTime + 300;
		        
		        
		        
		        // Runs exactly iterationTime times. Each pass appends to the shared lists on
		        // yfmonitor, which are only replaced after the charts have been built.
		        while (x<=iterationTime)
		        {
		        	// x is shown before it is increased, so the display counts 1, 2 and so on up
		        	// to iterationTime.
		        	secCounter.setText("( "+x+" )");
		        	secCounter.updateUI();
		        	try {
		        		// The pause comes before each fetch. An interrupt is only printed and
		        		// sampling goes on.
		        		Thread.sleep(pauseTime);
		        		} catch (InterruptedException e1) {
		        		e1.printStackTrace();
		        		}
		      /* INCREASE COUNTER */  
		        	x++;
		        	
		        	// GrabCPU is called once per pass, and only when CPU checking is on.
		        	if ( yfmonitor.CHECK_CPU == 1)
		        	{
					yfmonitor.GrabCPU();
					}
					// Each cache section has one state flag: 0 before its heading is seen, 1 after
					// the heading, and 2 once its percentage is recorded. The flags are set to 0
					// only after the page opens; the failure branch returns, so they are always
					// assigned before the read loop.
					BufferedReader readercache = null;
					int LINECACHEDATC;
					int LINECACHEDEFC;
					int LINECACHEDDCC;
					int LINECACHEDOCC;
					int LINECACHEPERC;
					int LINECACHECFCC; 
					int LINECACHECEFC;
		        
 		        	try {	
		        	
		        	  URL url = new URL(cacheUrl);
		        	  readercache = new BufferedReader(new InputStreamReader(url.openStream()));
					  LINECACHEDATC = 0;
					  LINECACHEDEFC = 0;
					  LINECACHEDDCC = 0;
					  LINECACHEDOCC = 0;
					  LINECACHEPERC = 0;
					  LINECACHECFCC = 0; 
		    		  LINECACHECEFC = 0;
					    	    		  
			
			  } catch (IOException e) {
			  // From here the run ends. LOG_DATA is emptied and the dialog button enabled, and no
			  // charts, zip or replacement of the sample lists follow.
			  System.out.println("Cannot Connect to URL : " + customerUrl);
			  dialogButton.setEnabled(true);
			  JOptionPane.showMessageDialog(null, "Critical. Cannot connect to URL - Exiting", customerUrl, JOptionPane.INFORMATION_MESSAGE);
			  yfmonitor.LOG_DATA = new ArrayList<String>();
			  return;
			  }
		        	 
		      // Each cache block tests the current line in turn. When a block reads ahead to its
		      // value line, linecache is replaced, so the blocks after it test that new line
		      // instead of the heading line.
		      try {
		        String linecache;
		        while ((linecache = readercache.readLine()) != null) {
				Pattern patternrdatc = Pattern.compile("Report Data Cache");
				Matcher matcherrdatc = patternrdatc.matcher(linecache);
					
				Pattern patterncfdat = Pattern.compile("Cache Full");
				Matcher matchercfdat = patterncfdat.matcher(linecache);
					
				// The heading sets the flag. A later "Cache Full" line counts only while the flag
				// is 1, so at most one value per section is stored for each sample.
				if ( matcherrdatc.find() ) { LINECACHEDATC = 1; } 	
				if ( matchercfdat.find() && LINECACHEDATC == 1) 
					{ 
						linecache = readercache.readLine(); 
						// The value sits on the line after "Cache Full". The greedy .* takes the
						// last "(digits%)" before "</td>", so "<td>450 of 1000 (45%)</td>" gives
						// 45.0. If nothing matches, the flag stays 1 and a later "Cache Full" line
						// can still supply the value.
						Pattern patternrdc1 =Pattern.compile("<td>.*\\((\\d+)%\\)</td>");
						Matcher matcherrdc1 = patternrdc1.matcher(linecache);
								
						if ( matcherrdc1.find() ) {
							String passedvalue = matcherrdc1.group(1);
							Float passedvalue2 = Float.valueOf(passedvalue);
							yfmonitor.LINECACHEDATCARRAY.add(passedvalue2);
							LINECACHEDATC = 2;
							// MAXDAT keeps the highest value seen across all samples of the run;
							// it is set back to 0 at the end.
							if ( passedvalue2 > yfmonitor.MAXDAT) { yfmonitor.MAXDAT = passedvalue2; }
						}
					} ;
					
					// Same heading, "Cache Full" and next-line scheme as above; only the heading
					// text, target list and maximum differ.
					Pattern patternrdefc = Pattern.compile("Report Definition Cache");
		 			Matcher matcherrdefc = patternrdefc.matcher(linecache);
					
		 			Pattern patterncfdef = Pattern.compile("Cache Full");
					Matcher matchercfdef = patterncfdef.matcher(linecache);
					
					
		 			if ( matcherrdefc.find() ) { LINECACHEDEFC = 1; } 	
					if ( matchercfdef.find() && LINECACHEDEFC == 1) 
					{ 
					linecache = readercache.readLine(); 
					Pattern patternrdefc1 =Pattern.compile("<td>.*\\((\\d+)%\\)</td>");
					Matcher matcherrdefc1 = patternrdefc1.matcher(linecache);
								
						if ( matcherrdefc1.find() ) {
							String passedvalue = matcherrdefc1.group(1);
							Float passedvalue2 = Float.valueOf(passedvalue);
							yfmonitor.LINECACHEDEFCARRAY.add(passedvalue2);
							LINECACHEDEFC = 2;
							if ( passedvalue2 > yfmonitor.MAXDEF) { yfmonitor.MAXDEF = passedvalue2; }
						}
					} ;
					
					// Same scheme for the dashboard definition section, feeding LINECACHEDDCCARRAY
					// and MAXDCC.
					Pattern patternrddcc = Pattern.compile("Dashboard Definition Cache");
		 			Matcher matcherrddcc = patternrddcc.matcher(linecache);
					
		 			Pattern patterncfddc = Pattern.compile("Cache Full");
					Matcher matchercfddc = patterncfddc.matcher(linecache);
					
					
		 			if ( matcherrddcc.find() ) { LINECACHEDDCC = 1; } 

					if ( matchercfddc.find() && LINECACHEDDCC == 1 ) 
					{ 
					linecache = readercache.readLine(); 
					Pattern patternrddcc1 =Pattern.compile("<td>.*\\((\\d+)%\\)</td>");
					Matcher matcherrddcc1 = patternrddcc1.matcher(linecache);
								
						if ( matcherrddcc1.find() ) {
							String passedvalue = matcherrddcc1.group(1);
							Float passedvalue2 = Float.valueOf(passedvalue);
							yfmonitor.LINECACHEDDCCARRAY.add(passedvalue2);
							LINECACHEDDCC = 2;
							if ( passedvalue2 > yfmonitor.MAXDCC) { yfmonitor.MAXDCC = passedvalue2; }
						}
					} ;
					
					
					// Any line containing "Document Cache" sets this flag, wherever it appears.
					Pattern patternrdocc = Pattern.compile("Document Cache");
		 			Matcher matcherrdocc = patternrdocc.matcher(linecache);
					
		 			Pattern patterncfdoc = Pattern.compile("Cache Full");
					Matcher matchercfdoc = patterncfdoc.matcher(linecache);
					
					
		 			if ( matcherrdocc.find() ) { LINECACHEDOCC = 1; } 

					if ( matchercfdoc.find() && LINECACHEDOCC == 1) 
					{ 
					linecache = readercache.readLine(); 
					Pattern patternrdocc1 =Pattern.compile("<td>.*\\((\\d+)%\\)</td>");
					Matcher matcherrdocc1 = patternrdocc1.matcher(linecache);
								
						if ( matcherrdocc1.find() ) {
							String passedvalue = matcherrdocc1.group(1);
							Float passedvalue2 = Float.valueOf(passedvalue);
							yfmonitor.LINECACHEDOCCARRAY.add(passedvalue2);
							LINECACHEDOCC = 2;
							if ( passedvalue2 > yfmonitor.MAXOCC) { yfmonitor.MAXOCC = passedvalue2; }
						}
					} ;
					
					
					// Same scheme for the person section, feeding LINECACHEPERCARRAY and MAXPER.
					Pattern patternrperc = Pattern.compile("Person Cache");
		 			Matcher matcherrperc = patternrperc.matcher(linecache);
					
		 			Pattern patterncfper = Pattern.compile("Cache Full");
					Matcher matchercfper = patterncfper.matcher(linecache);
					
					
		 			if ( matcherrperc.find() ) { LINECACHEPERC = 1; } 

					if ( matchercfper.find() && LINECACHEPERC == 1) 
					{ 
					linecache = readercache.readLine(); 
					Pattern patternrperc1 =Pattern.compile("<td>.*\\((\\d+)%\\)</td>");
					Matcher matcherrperc1 = patternrperc1.matcher(linecache);
								
						if ( matcherrperc1.find() ) {
							String passedvalue = matcherrperc1.group(1);
							Float passedvalue2 = Float.valueOf(passedvalue);
							yfmonitor.LINECACHEPERCARRAY.add(passedvalue2);
							LINECACHEPERC = 2;
							if ( passedvalue2 > yfmonitor.MAXPER) { yfmonitor.MAXPER = passedvalue2; }
						}
					} ;
					
					
					// Same scheme for the cached filter section, feeding LINECACHECFCCARRAY and
					// MAXCFC.
					Pattern patternrcfcc = Pattern.compile("Cached Filter Cache");
		 			Matcher matcherrcfcc = patternrcfcc.matcher(linecache);
					
		 			Pattern patterncfcfc = Pattern.compile("Cache Full");
					Matcher matchercfcfc = patterncfcfc.matcher(linecache);
					
					if ( matcherrcfcc.find() ) { LINECACHECFCC = 1; } 

					if ( matchercfcfc.find() && LINECACHECFCC == 1) 
					{
					linecache = readercache.readLine(); 
					Pattern patternrcfcc1 =Pattern.compile("<td>.*\\((\\d+)%\\)</td>");
					Matcher matcherrcfcc1 = patternrcfcc1.matcher(linecache);
								
						if ( matcherrcfcc1.find() ) {
							String passedvalue = matcherrcfcc1.group(1);
							Float passedvalue2 = Float.valueOf(passedvalue);
							yfmonitor.LINECACHECFCCARRAY.add(passedvalue2);
							LINECACHECFCC = 2;
							if ( passedvalue2 > yfmonitor.MAXCFC) { yfmonitor.MAXCFC = passedvalue2; }
						}
					} ;
					
					
					// The event section differs from the others: its trigger is "Events cached"
					// rather than "Cache Full", and its value lies four lines further on.
					Pattern patternrcefc = Pattern.compile("Event Cache");
		 			Matcher matcherrcefc = patternrcefc.matcher(linecache);
					
		 			Pattern patterncfefc = Pattern.compile("Events cached");
					Matcher matchercfefc = patterncfefc.matcher(linecache);
					
					if ( matcherrcefc.find() ) { LINECACHECEFC = 1; } 

					if ( matchercfefc.find() && LINECACHECEFC == 1) 
					{
					linecache = readercache.readLine(); 
					linecache = readercache.readLine(); 
					linecache = readercache.readLine();
					linecache = readercache.readLine();
					// The lazy group takes whatever lies inside the first "(...%)" on the line, so
					// decimals are kept: "(12.5%)" gives 12.5.
					Pattern patternrcefc1 =Pattern.compile("\\((.*?)%\\)");
					Matcher matcherrcefc1 = patternrcefc1.matcher(linecache);
								
						if ( matcherrcefc1.find() ) {
							String passedvalue = matcherrcefc1.group(1);
							Float passedvalue2 = Float.valueOf(passedvalue);
							yfmonitor.LINECACHECEFCARRAY.add(passedvalue2);
							LINECACHECEFC = 2;
							if ( passedvalue2 > yfmonitor.MAXEFC) { yfmonitor.MAXEFC = passedvalue2 ; }
						}
					} ;
					
		}
		readercache.close();
	} 	    		  
					catch (IOException e) {
					e.printStackTrace();
					}

					BufferedReader reader = null;
		        
		 								try {	
		        	
		        	  // If the memory page cannot be opened, the error is only printed, reader
		        	  // stays null and this sample adds no memory figures.
		        	  URL url = new URL(pageUrl);
		        	  reader = new BufferedReader(new InputStreamReader(url.openStream()));
					    	    		  
			
			  } catch (IOException e) {
			  e.printStackTrace();
			  }
			  
			  try {
		        String line;
		        while (reader != null && (line = reader.readLine()) != null) {
					// Because the branches below form an else-if chain, only the first label found
					// on a line is handled, checked in this order: in use, current total, free,
					// max.
					Pattern patterna = Pattern.compile("Memory in Use:");
		 			Matcher matchera = patterna.matcher(line);
					
		 			Pattern patternb = Pattern.compile("JVM current total memory:");
					Matcher matcherb = patternb.matcher(line);
					
					Pattern patternc = Pattern.compile("Free memory");
					Matcher matcherc = patternc.matcher(line);
					
					Pattern patternd = Pattern.compile("JVM max memory:");
					Matcher matcherd = patternd.matcher(line);
					

					if ( matchera.find() ) { 
						// The figure is on the line after the label.
						line = reader.readLine(); 
						// An MB value keeps only its whole part. Commas become dots and everything
						// from the first dot on is dropped, so "512,75" becomes 512.0.
						Pattern patternmb1 =Pattern.compile("<td>(.+?) MB</td>");
						Matcher matchermb1 = patternmb1.matcher(line);
						
						Pattern patterngb1 = Pattern.compile("<td>(.+?) GB</td>");
						Matcher matchergb1 = patterngb1.matcher(line);
						
						if ( matchermb1.find() ) {
							String passedvalue = matchermb1.group(1);
							passedvalue  = passedvalue.replace(',','.');
							String[] tmpStr = passedvalue.split("\\.");
							String withoutDecStr = tmpStr[0];
							Float passedvalue2 = Float.valueOf(withoutDecStr);
							yfmonitor.JVMinusearray.add(passedvalue2);
						} 
						else if ( matchergb1.find() ) {
							String passedvalue = matchergb1.group(1);
							// A GB value is split on a space, and its first token is multiplied by
							// 1024 into megabytes; "1.5" gives 1536.0. This keeps all four memory
							// lists in megabytes.
							String[] tmpStr = passedvalue.split("\\ ");
							String withoutDecStr = tmpStr[0];
							Float passedvalue2 = Float.valueOf(withoutDecStr);
							Float passedvalue3 = passedvalue2 * 1024;
							yfmonitor.JVMinusearray.add(passedvalue3);
						};



					}
					
					else if ( matcherb.find() ) { 
						// Same MB and GB handling as above, feeding JVMcurrentarray.
						line = reader.readLine(); 
						Pattern patternmb2 =Pattern.compile("<td>(.+?) MB</td>");
						Matcher matchermb2 = patternmb2.matcher(line);
						
						Pattern patterngb2 =Pattern.compile("<td>(.+?) GB</td>");
						Matcher matchergb2 = patterngb2.matcher(line);
						
						if ( matchermb2.find() ) {
							String passedvalue = matchermb2.group(1);
							passedvalue  = passedvalue.replace(',','.');
							String[] tmpStr = passedvalue.split("\\.");
							String withoutDecStr = tmpStr[0];							
							Float passedvalue2 = Float.valueOf(withoutDecStr);
							yfmonitor.JVMcurrentarray.add(passedvalue2);
						} 
						else if ( matchergb2.find() ) {
							String passedvalue = matchergb2.group(1);
							String[] tmpStr = passedvalue.split("\\ ");
							String withoutDecStr = tmpStr[0];
							Float passedvalue2 = Float.valueOf(withoutDecStr);
							Float passedvalue3 = passedvalue2 * 1024;
							yfmonitor.JVMcurrentarray.add(passedvalue3);
						};
					}
					
					
					else if ( matcherc.find() ) { 
						// This label is matched without a colon. It uses the same MB and GB
						// handling, feeding JVMfreearray.
						line = reader.readLine(); 
						Pattern patternmb3 =Pattern.compile("<td>(.+?) MB</td>");
						Matcher matchermb3 = patternmb3.matcher(line);
						
						Pattern patterngb3 =Pattern.compile("<td>(.+?) GB</td>");
						Matcher matchergb3 = patterngb3.matcher(line);
						
						if ( matchermb3.find() ) {
							String passedvalue = matchermb3.group(1);
							passedvalue  = passedvalue.replace(',','.');
							String[] tmpStr = passedvalue.split("\\.");
							String withoutDecStr = tmpStr[0];							
							Float passedvalue2 = Float.valueOf(withoutDecStr);
							yfmonitor.JVMfreearray.add(passedvalue2);
						} 
						else if ( matchergb3.find() ) {
							String passedvalue = matchergb3.group(1);
							String[] tmpStr = passedvalue.split("\\ ");
							String withoutDecStr = tmpStr[0];
							Float passedvalue2 = Float.valueOf(withoutDecStr);
							Float passedvalue3 = passedvalue2 * 1024;
							yfmonitor.JVMfreearray.add(passedvalue3);
						};
					}
					
					else if ( matcherd.find() ) {
						// Same MB and GB handling, feeding JVMmaxarray.
						line = reader.readLine(); 
						Pattern patternmb4 =Pattern.compile("<td>(.+?) MB</td>");
						Matcher matchermb4 = patternmb4.matcher(line);
						
						Pattern patterngb4 =Pattern.compile("<td>(.+?) GB</td>");
						Matcher matchergb4 = patterngb4.matcher(line);
						
						if ( matchermb4.find() ) {
							String passedvalue = matchermb4.group(1);
							passedvalue  = passedvalue.replace(',','.');
							String[] tmpStr = passedvalue.split("\\.");
							String withoutDecStr = tmpStr[0];							
							Float passedvalue2 = Float.valueOf(withoutDecStr);
							yfmonitor.JVMmaxarray.add(passedvalue2);
						} 
						else if ( matchergb4.find() ) {
							String passedvalue = matchergb4.group(1);
							String[] tmpStr = passedvalue.split("\\ ");
							String withoutDecStr = tmpStr[0];
							Float passedvalue2 = Float.valueOf(withoutDecStr);
							Float passedvalue3 = passedvalue2 * 1024;
							yfmonitor.JVMmaxarray.add(passedvalue3);
						};
					} ;
					
				}
			} catch (IOException e) {
					e.printStackTrace();
					}
					
					try {
					// Closed in its own try, so an error while reading above still reaches this
					// close.
					if ( reader != null ) { reader.close(); }
					} catch (IOException e) {
						e.printStackTrace();
					}
   /******* OPEN THE THREAD PAGE AND SAVE A COPY AS YF_INFO_THREADS.###.HTML *****/
                    
					BufferedReader reader2 = null;
		        
		 								try {	
		        	
		        	  // This first fetch of the thread page serves only the optional saved copy.
		        	  URL url2 = new URL(threadUrl);
		        	  reader2 = new BufferedReader(new InputStreamReader(url2.openStream()));
					    	    		  
			
			  } catch (IOException e1) {
			  e1.printStackTrace();
			  }
					
			// Set when this sample finds a BLOCKED row with a value.
			int BLOCKED_FOUND = 0;
			
			// The counter goes up on every sample, whether or not a copy is saved. It numbers
			// copies with three digits, so the seventh gives "007". It is not reset in this
			// method, so numbering carries on into later runs.
			yfmonitor.CACHE_PAGE_COUNT++;
			String formatnumbertostringand3digits = String.format("%03d", yfmonitor.CACHE_PAGE_COUNT);

			
		// ONLY SAVE THREAD DUMPS IF THEY CHOOSE TO SELECT THAT OPTION.
			if ( yfmonitor.CHECK_PARSER_FILES == 1 && yfmonitor.DoesNorvivikFolder == true && reader2 != null )
			{
			    // A copy is saved only when parser files are selected, the Norvivik folder
			    // check passed and the thread page opened. The three-digit counter numbers the copies.
				try (PrintWriter writer = new PrintWriter(customersDir+ File.separator + "Norvivik_Report"+ File.separator +"ParserLogs//YF_INFO_THREADS."+formatnumbertostringand3digits+".html", "UTF-8")) {
  		        // Lines are copied as read, and try-with-resources closes the writer.
  		        String line;
  		        while ((line = reader2.readLine()) != null) {
  		        writer.println(line);
  		        }
				} 
				catch (IOException e)
				{
				e.printStackTrace();
				}
			} // END FILE SAVE THREAD OPTION IF.
					
			
			try {
					// reader2 was either read to the end by the copy or left unread; either way it
					// is closed here.
					if ( reader2 != null ) { reader2.close(); }
				} catch (IOException e) {
						e.printStackTrace();
					}	
					
			BufferedReader reader3 = null;
		        
		 								try {	
		        	
		        	  // Second fetch of the thread page, this time for counting states. Being a
		        	  // separate request, its content may differ from the saved copy.
		        	  URL url3 = new URL(threadUrl);
		        	  reader3 = new BufferedReader(new InputStreamReader(url3.openStream()));
					  } catch (IOException e1) {
			  e1.printStackTrace();
			  }		
		try {
        String line5;
        while (reader3 != null && (line5 = reader3.readLine()) != null) {
		// Each pattern takes the cell after a state name: "<td>RUNNABLE</td><td>42</td>" adds 42
		// to THREAD_RUNNABLE. Values go through the same comma-to-dot and whole-part steps as the
		// MB figures.
		Pattern pattern1 = Pattern.compile("<td>TIMED_WAITING</td><td>(.+?)</td>");
		Matcher matcher1 = pattern1.matcher(line5);
					
		Pattern pattern2 = Pattern.compile("<td>WAITING</td><td>(.+?)</td>");
		Matcher matcher2 = pattern2.matcher(line5);
		
		Pattern pattern3 = Pattern.compile("<td>RUNNABLE</td><td>(.+?)</td>");
		Matcher matcher3 = pattern3.matcher(line5);
		
		Pattern pattern4 = Pattern.compile("<td>BLOCKED</td><td>(.+?)</td>");
		Matcher matcher4 = pattern4.matcher(line5);
		
					// Only one state is taken per line, tried in this order.
					if ( matcher1.find() ) { 
						String passedvalue = matcher1.group(1);
						passedvalue  = passedvalue.replace(',','.');
						String[] tmpStr = passedvalue.split("\\.");
						String withoutDecStr = tmpStr[0];
						Integer passedvalue2 = Integer.valueOf(withoutDecStr);
						yfmonitor.THREAD_TIMED_WAITING.add(passedvalue2);
					} 
					else if ( matcher2.find() ) { 
						String passedvalue = matcher2.group(1);
						passedvalue  = passedvalue.replace(',','.');
						String[] tmpStr = passedvalue.split("\\.");
						String withoutDecStr = tmpStr[0];
						Integer passedvalue2 = Integer.valueOf(withoutDecStr);
						yfmonitor.THREAD_WAITING.add(passedvalue2);
					} 
					else if ( matcher3.find() ) { 
						String passedvalue = matcher3.group(1);
						passedvalue  = passedvalue.replace(',','.');
						String[] tmpStr = passedvalue.split("\\.");
						String withoutDecStr = tmpStr[0];
						Integer passedvalue2 = Integer.valueOf(withoutDecStr);
						yfmonitor.THREAD_RUNNABLE.add(passedvalue2);
					} 
					else if ( matcher4.find() ) {
						if ( !matcher4.group(1).isEmpty() )
						{
						String passedvalue = matcher4.group(1);
						passedvalue  = passedvalue.replace(',','.');
						String[] tmpStr = passedvalue.split("\\.");
						String withoutDecStr = tmpStr[0];
						Integer passedvalue2 = Integer.valueOf(withoutDecStr);
						BLOCKED_FOUND = 1;
						yfmonitor.THREAD_BLOCKED.add(passedvalue2);
						}
					} 					
        } // END WHILE LOOP
		}	catch (IOException e) {
					e.printStackTrace();
					}
		
		// With no BLOCKED row, a 0 is added, so THREAD_BLOCKED still gains at least one entry for
		// this sample.
		if ( BLOCKED_FOUND == 0 ) 
		{ 
		yfmonitor.THREAD_BLOCKED.add(0);
		}	
		
		try {
					if ( reader3 != null ) { reader3.close(); }
					} catch (IOException e) {
					e.printStackTrace();
					}
		        
		        } // END SAMPLING LOOP

				// Status text depends on LOG_DIR_EXISTS, which this method reads but never sets.
				if ( yfmonitor.LOG_DIR_EXISTS == 1 )
				{
				label.setText("Analysis Complete");
				}
				else
				{
				label.setText("Complete");
				}
				
					
   /*******************************************************************************
                          PARSING DATABASE CONNECTIONS 
                          
        LOOP OVER EACH SOURCE FILE IN THE LOG DATA
        
      *******************************************************************************/

		yfmonitor.z = 0;
		// Starts at -1 so the first increment in the loop gives row 0.
		yfmonitor.dbarraycounter = -1;
		// Room for 50 files, each row holding the source name and four counts as strings. The row
		// index comes from dbarraycounter, so LOG_DATA must hold at most 50 entries.
		yfmonitor.DATASOURCE_ERRORS = new String[50][5];

  		// FIRST DO A CHECK : IS CHECKDATASOURCES CHECK BOX CHECKED ?  
	 		
	 	if ( yfmonitor.CheckDatabaseCheckBoxGlobal == 1 )
	 	{
	 		System.out.println("Global : " + yfmonitor.CheckDatabaseCheckBoxGlobal);
	 		// Each LOG_DATA entry is the text of one log file. z walks the list and dbarraycounter
	 		// the matching row, and each advances once per file.
	 		while( yfmonitor.LOG_DIR_EXISTS == 1 && yfmonitor.z < yfmonitor.LOG_DATA.size() )
			{
				System.out.println(" - Scanning Source Files : " + yfmonitor.z);
				yfmonitor.dbarraycounter++;
						   		
				String Data = yfmonitor.LOG_DATA.get(yfmonitor.z); // get data from the log data array		
						   

   	/****************************************************************************************************
         THE SOURCE NAME AND COUNTERS ARE PER FILE, SO THEY START AGAIN FOR EVERY FILE.
	*****************************************************************************************************/
						   
        int DBNCA_COUNT = 0;
		// The source name and counters restart for every file. Only the first "sourceName:" line of
		// a file is used, and SourceName stays "" if none appears.
		int DBNCA_MATCH = 0;
        int DBCRC_COUNT = 0;
        int DBTCC_COUNT = 0;
		int DBCTE_COUNT = 0;
		int DBDATE_COUNT = 0;
						   
		String SourceName = "";
						   
		// Reads the file's text one line at a time.
		Scanner scanner = new Scanner(Data);


		while(scanner.hasNextLine())
		{
		String line = scanner.nextLine();
		Pattern patternstart = Pattern.compile("\\d{4}-\\d{2}-\\d{2}"); 
		Matcher matcherstart = patternstart.matcher(line);
						   
	    Pattern pattern = Pattern.compile("WARN");
	    Matcher matcher = pattern.matcher(line);
						   
	    Pattern pattern2 = Pattern.compile("ERROR");
	    Matcher matcher2 = pattern2.matcher(line);
						   
	    Pattern patterndb = Pattern.compile("sourceName");
		Matcher matcherdb = patterndb.matcher(line);
						   
						   
		Pattern patterndbb = Pattern.compile("sourceName:");
	    Matcher matcherdbb = patterndbb.matcher(line);
						   
		Pattern patterndb2 = Pattern.compile("min connections");
		Matcher matcherdb2 = patterndb2.matcher(line);
						   
		Pattern patterndb3 = Pattern.compile("max connections");
		Matcher matcherdb3 = patterndb3.matcher(line);
						   
		Pattern patterndb4 = Pattern.compile("maxCheckoutTime");
		Matcher matcherdb4 = patterndb4.matcher(line);
						   
		Pattern patterndb5 = Pattern.compile("maxOpenTime");
		Matcher matcherdb5 = patterndb5.matcher(line);
						   
		Pattern patterndbnca = Pattern.compile("No connections available");
		Matcher matcherdbnca = patterndbnca.matcher(line);
						   
		Pattern patterndbcrc = Pattern.compile("Connection refused:");
		Matcher matcherdbcrc = patterndbcrc.matcher(line);
						   
		Pattern patterndbtcc = Pattern.compile("The connection is closed");
		Matcher matcherdbtcc = patterndbtcc.matcher(line);
						   
		Pattern patterndbcte = Pattern.compile("checkout timeout exceeded");
		Matcher matcherdbcte = patterndbcte.matcher(line);
						   

						   
		/* SOURCE NAME 
		   DBCRC = CONNECTION REFUSED
		   DBTCC = THE CONNECTION IS CLOSED
		   DBCTE = CHECKOUT TIMEOUT EXCEEDED
		   DBNCA = NO CONNECTIONS AVAILABLE
		*/

						   
		// ONLY GRAB THE DATE ONCE...

				if ( matcherstart.find() && DBDATE_COUNT == 0) { 
				// Only the first dated line of each file sets DateExtract, to the text before its
				// first space. The flag restarts per file, so the value left at the end comes from
				// the last file that has a dated line.
				DBDATE_COUNT = 1;
				String[] parts = line.split(" ");
				yfmonitor.DateExtract = parts[0];
				};
						   
				
				if ( matcherdbb.find() && DBNCA_MATCH == 0 ) {
						   
				// The trimmed text after "sourceName:" becomes the name. For example, "...
				// sourceName: Warehouse" gives "Warehouse", and a line ending at the colon gives "".
				String[] parts = line.split("sourceName:", -1);
				SourceName = parts[1].trim();
				DBNCA_MATCH = 1;
				};
						   
						   
				// Each match adds the counter's value before it is increased, so a file's hits add
				// 0, 1, 2 and so on. All four error types add to the same DBNCA list: lines for no
				// connections, refused, then no connections give 0, 0, 1.
				if ( matcherdbnca.find() ) { 
				yfmonitor.DBNCA.add(DBNCA_COUNT); 
				DBNCA_COUNT++; } ;
						   
						   
				if ( matcherdbcrc.find() ) { 
				yfmonitor.DBNCA.add(DBCRC_COUNT); 
				DBCRC_COUNT++; } ;
						   
				if ( matcherdbtcc.find() ) { 
				yfmonitor.DBNCA.add(DBTCC_COUNT); 
				DBTCC_COUNT++; } ;
						   
				if ( matcherdbcte.find() ) { 
				yfmonitor.DBNCA.add(DBCTE_COUNT); 
				DBCTE_COUNT++; } ;
						   
		}
						
						   scanner.close();
						   
						   
		// Each file's final counts become strings for the error table.
		String DBNCA_STRING = new Integer(DBNCA_COUNT).toString();
		String DBCRC_STRING = new Integer(DBCRC_COUNT).toString();
		String DBTCC_STRING = new Integer(DBTCC_COUNT).toString();
		String DBCTE_STRING = new Integer(DBCTE_COUNT).toString();
						   
		// Row layout: source name, no connections available, connection refused, connection
		// closed, checkout timeout exceeded.
		yfmonitor.DATASOURCE_ERRORS[yfmonitor.dbarraycounter][0] = SourceName;
		yfmonitor.DATASOURCE_ERRORS[yfmonitor.dbarraycounter][1] = DBNCA_STRING;
		yfmonitor.DATASOURCE_ERRORS[yfmonitor.dbarraycounter][2] = DBCRC_STRING;
		yfmonitor.DATASOURCE_ERRORS[yfmonitor.dbarraycounter][3] = DBTCC_STRING;
		yfmonitor.DATASOURCE_ERRORS[yfmonitor.dbarraycounter][4] = DBCTE_STRING;
							   
			
         yfmonitor.z++;
			
			} // END WHILE LOOP		
	 	}	
	 	
		
/*******************************************************************************
                          GENERATING CHARTS 
      *******************************************************************************/
						   
				if ( yfmonitor.CHECK_CPU == 1 )
		        {
		        	System.out.println("Generating CPU Load Chart");
		        	// The CPU chart is built only when CPU checking was on for this run. The
		        	// offsets passed to positionFrameOnScreen stagger the chart windows from 0.1
		        	// to 0.7 of the screen.
		        	final yfmonitor.LineChart_CPU cpuchart = new yfmonitor.LineChart_CPU("CPU Load Chart", "CPU_Load",  customersDir);
		        	cpuchart.pack();
					RefineryUtilities.positionFrameOnScreen(cpuchart, 0.1, 0.1);
					// Frames are packed and placed either way, but shown only when SHOW_IMAGES is
					// 1.
					if ( yfmonitor.SHOW_IMAGES == 1 ) { cpuchart.setVisible(true); }
		        }


				// The cache, memory and thread charts share one flag, CHECK_URL.
				if ( yfmonitor.CHECK_URL == 1 )
		        {
					System.out.println("Generating Cache Chart");
					final yfmonitor.LineChart_Cache chart0 = new yfmonitor.LineChart_Cache("Cache Usage Chart", "Usage_of_Caches_in_percentage", customersDir);
					chart0.pack( );
					RefineryUtilities.positionFrameOnScreen(chart0, 0.25, 0.25);
					if ( yfmonitor.SHOW_IMAGES == 1 ) {chart0.setVisible(true);}

		        	System.out.println("Generating JVM Memory Chart");
					final yfmonitor.LineChart_JVM chart = new yfmonitor.LineChart_JVM("JVM Heap Chart", "JVM_Heap_Usage", customersDir);
					chart.pack();
					RefineryUtilities.positionFrameOnScreen(chart, 0.4, 0.4);
					if ( yfmonitor.SHOW_IMAGES == 1 ) {chart.setVisible(true);}
							
					System.out.println("Generating JVM Thread Chart");
					final yfmonitor.LineChart_Threads chart2 = new yfmonitor.LineChart_Threads("JVM Thread Chart", "Thread_Usage",  customersDir);
  					chart2.pack();
  					RefineryUtilities.positionFrameOnScreen(chart2, 0.55, 0.55);
  					if ( yfmonitor.SHOW_IMAGES == 1 ) {chart2.setVisible(true);}

		        }
		        
		        
		       	if ( yfmonitor.CHECK_DATASOURCES == 1 )
		        {
		        	System.out.println("Generating DB Chart");
				    // The database chart depends on CHECK_DATASOURCES, while the parsing above
				    // depended on CheckDatabaseCheckBoxGlobal.
				    final yfmonitor.Database3dChart DBChart = new yfmonitor.Database3dChart( "DB_Connection_Analysis", customersDir);
  					DBChart.pack();
  					RefineryUtilities.positionFrameOnScreen(DBChart, 0.7, 0.7);
  					if ( yfmonitor.SHOW_IMAGES == 1 ) {DBChart.setVisible(true);}

		        }


					
				// ZIP THE CUSTOMER DIRECTORY IF IT EXISTS.
				File f1 = new File(customersDir);
				// Stays empty when there is no folder, so the final dialog then says only
				// "Analysis Complete".
				String Extra_Message = "";
				
				
				
				if(f1.exists()) { 
				
				
				Date date = new Date();
				// The timestamp down to the second gives each run's archive its own name.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
				String dformat = formatter.format(date);
				
				
				yfmonitor.SOURCE_FOLDER = customersDir;
				
				// The archive is written under customersDir/Norvivik_Report as YF_Logfiles_ plus
				// the timestamp.
				String OUTPUT_ZIP_FILE = yfmonitor.SOURCE_FOLDER + File.separator + "Norvivik_Report" + File.separator + "YF_Logfiles_"+dformat+".zip";	
						
  						Extra_Message = "Images and Logs can be found in " + yfmonitor.SOURCE_FOLDER + File.separator + "Norvivik_Report" + "\n"
						+ "Compiled Log File located in " + OUTPUT_ZIP_FILE + "." + "\n"
						+ "You can also check out the index.html page located here : " + yfmonitor.SOURCE_FOLDER + File.separator + "Norvivik_Report" + File.separator + "index.html";
					
				
				// The file list is built from SOURCE_FOLDER before zipIt writes the archive.
				// fileList is replaced with an empty list further down, so the next run starts
				// with a new list.
				yfmonitor.generateFileList(new File(yfmonitor.SOURCE_FOLDER));
				yfmonitor.zipIt(OUTPUT_ZIP_FILE);
				 
				} // END IF 
				
				else 
				{ 
				// Without the folder, nothing is zipped and Extra_Message stays empty.
				System.out.println("==================================================================");
  				System.out.println("Log Directory Does not exist. Ignoring Compression for Support.");
  				System.out.println("Database Analysis chart will not populate due to no Log Directory.");
  				System.out.println("==================================================================");
				} 
				
				
				// ************************************************************************
				/* RESET COLLECTED DATA AFTER PROCESSING AND ZIPPING FOR THE NEXT RUN */
				
				yfmonitor.CPU_USAGE = new ArrayList<Integer>(1201) ;
				// New lists replace the old ones instead of clearing them; 1201 is only the
				// starting capacity, not a limit.
				yfmonitor.JVMfreearray = new ArrayList<Float>(1201) ;
				yfmonitor.JVMcurrentarray = new ArrayList<Float>(1201) ;
				yfmonitor.JVMmaxarray = new ArrayList<Float>(1201) ;
				yfmonitor.JVMinusearray = new ArrayList<Float>(1201) ;
				yfmonitor.THREAD_TIMED_WAITING = new ArrayList<Integer>(1201) ;
				yfmonitor.THREAD_WAITING = new ArrayList<Integer>(1201) ;
				yfmonitor.THREAD_BLOCKED = new ArrayList<Integer>(1201) ;
				yfmonitor.THREAD_RUNNABLE = new ArrayList<Integer>(1201) ;
				yfmonitor.LINECACHEDATCARRAY = new ArrayList<Float>(1201) ;
				yfmonitor.LINECACHEDEFCARRAY = new ArrayList<Float>(1201) ;
				yfmonitor.LINECACHEDDCCARRAY = new ArrayList<Float>(1201) ;
				yfmonitor.LINECACHEDOCCARRAY = new ArrayList<Float>(1201) ;
				yfmonitor.LINECACHEPERCARRAY = new ArrayList<Float>(1201) ;
				yfmonitor.LINECACHECFCCARRAY = new ArrayList<Float>(1201) ;
				yfmonitor.LINECACHECEFCARRAY = new ArrayList<Float>(1201) ; 
				yfmonitor.DBNCA = new ArrayList<Integer>(1201);
		   		yfmonitor.list = new ArrayList<Integer>();
				yfmonitor.LOG_DATA = new ArrayList<String>();
  				yfmonitor.fileList = new ArrayList<String>();
				// The seven cache maximums return to 0, so in the next run any positive sample
				// becomes the new maximum.
				yfmonitor.MAXDAT = yfmonitor.MAXDEF = yfmonitor.MAXDCC = yfmonitor.MAXOCC = yfmonitor.MAXPER = yfmonitor.MAXCFC = yfmonitor.MAXEFC = 0;
				
				// RUN CREATE INDEX PAGE AGAIN
				yfmonitor.CreateIndexPage(customersDir);
				// The index page has read this run's statistics, so the next run starts them from zero.
				yfmonitor.Cpu_Average = yfmonitor.Cpu_Threshold_Counter = yfmonitor.Jvm_Average = 0;
				yfmonitor.Jvm_Threshold_Counter = yfmonitor.Jvm_Maximum_Memory = yfmonitor.Jvm_Threshold = 0;
				
				
				// These three selections go back to 0 and must be chosen again for the next run;
				// CHECK_URL and SHOW_IMAGES keep their values.
				yfmonitor.CHECK_CPU = 0;
				yfmonitor.CHECK_PARSER_FILES = 0;
				yfmonitor.CHECK_DATASOURCES = 0;
				
				
				System.out.println("Anaylsis Complete");
				// The button is enabled before the dialog, which waits until the user closes it.
				dialogButton.setEnabled(true);
				
				// Extra_Message adds the report, zip and index page paths when the folder existed.
				JOptionPane.showMessageDialog(null, "Analysis Complete" + "\n" + Extra_Message, "Information", JOptionPane.INFORMATION_MESSAGE);
				
	} 
	}
