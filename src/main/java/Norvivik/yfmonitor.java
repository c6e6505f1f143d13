/*
 * Samples a running server's CPU, heap, thread, cache and data-source figures into public static
 * lists, turns them into JFreeChart line and bar charts saved as image files, and writes an HTML
 * index page and a zip archive of logs and report files. The statics are the shared state: GrabCPU
 * and the collecting code add one entry per sample, and each chart's createDataset walks those
 * lists and also computes the averages and threshold counters that CreateIndexPage later prints,
 * so the charts must be built before the index page. main builds a Swing form whose button hands
 * its settings to StartAnalysisListener, and GET_DATA runs an AnalysisTask in the calling thread.
 * All output goes under a Norvivik_Report subfolder of the chosen folder, and the index page links
 * to the images by the chart titles they were saved under.
 */
package Norvivik;

import com.sun.management.OperatingSystemMXBean;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.ApplicationFrame;

public class yfmonitor {
	public static long globalData=0;
	/**
	 * One CPU percentage per GrabCPU call; 1201 is only the initial capacity, so the list grows
	 * past it on longer runs.
	 */
	public static ArrayList<Integer> CPU_USAGE = new ArrayList<Integer>(1201);
	/**
	 * Heap figures per sample; LineChart_JVM reads index z of the current, in-use and max lists
	 * for every index of this list, so all four must be filled in step.
	 */
	public static ArrayList<Float> JVMfreearray = new ArrayList<Float>(1201);
	public static ArrayList<Float> JVMcurrentarray = new ArrayList<Float>(1201);
	public static ArrayList<Float> JVMmaxarray = new ArrayList<Float>(1201);
	public static ArrayList<Float> JVMinusearray = new ArrayList<Float>(1201);
	/**
	 * Thread counts by state, one entry per sample; LineChart_Threads loops over THREAD_WAITING
	 * and reads the other three lists at the same index, so they must be at least as long.
	 */
	public static ArrayList<Integer> THREAD_TIMED_WAITING = new ArrayList<Integer>(1201);
	public static ArrayList<Integer> THREAD_WAITING = new ArrayList<Integer>(1201);
	public static ArrayList<Integer> THREAD_BLOCKED = new ArrayList<Integer>(1201);
	public static ArrayList<Integer> THREAD_RUNNABLE = new ArrayList<Integer>(1201);
	/**
	 * Cache usage per sample, one list per cache; LineChart_Cache bounds its loop by this list and
	 * reads the other six at the same index.
	 */
	public static ArrayList<Float> LINECACHEDATCARRAY = new ArrayList<Float>(1201);
	public static ArrayList<Float> LINECACHEDEFCARRAY = new ArrayList<Float>(1201);
	public static ArrayList<Float> LINECACHEDDCCARRAY = new ArrayList<Float>(1201);
	public static ArrayList<Float> LINECACHEDOCCARRAY = new ArrayList<Float>(1201);
	public static ArrayList<Float> LINECACHEPERCARRAY = new ArrayList<Float>(1201);
	public static ArrayList<Float> LINECACHECFCCARRAY = new ArrayList<Float>(1201);
	public static ArrayList<Float> LINECACHECEFCARRAY = new ArrayList<Float>(1201);
	/**
	 * Shown after each cache's name in the cache chart legend: a MAXDAT of 500 gives the series
	 * name "Report Data :500.0".
	 */
	public static float MAXDAT = 0;
	public static float MAXDEF = 0;
	public static float MAXDCC = 0;
	public static float MAXOCC = 0;
	public static float MAXPER = 0;
	public static float MAXCFC = 0;
	public static float MAXEFC = 0;
	public static ArrayList<Integer> DBNCA = new ArrayList<Integer>(1201);
	/**
	 * Read row by row by Database3dChart; null cells are skipped and every non-null count cell
	 * must parse as an integer.
	 */
	public static String[][] DATASOURCE_ERRORS = new String[50][5];
	public static int CheckDatabaseCheckBoxGlobal = 0;
	public static ArrayList<Integer> list = new ArrayList<Integer>();
	public static ArrayList<String> LOG_DATA = new ArrayList<String>();
	/**
	 * Set to 1 once LineChart_JVM has built its dataset.
	 */
	public static int COMPLETED = 0;
	public static int z = 0;
	public static String threadinfo;
	public static String fileToWatch1;
	public static String fileToWatch2;
	public static int LOG_DIR_EXISTS = 1;
	public static String OUTPUT_ZIP_FILE = "";
	/**
	 * generateZipEntry cuts SOURCE_FOLDER's length plus one from absolute paths, so this must hold
	 * the walked folder's absolute path before generateFileList runs; zipIt also reads files
	 * relative to it.
	 */
	public static String SOURCE_FOLDER = "";
	/**
	 * Paths relative to SOURCE_FOLDER, each with a leading separator; generateFileList appends and
	 * zipIt reads.
	 */
	public static ArrayList<String> fileList = new ArrayList<String>();
	static final boolean DEBUG = true;
	public String SourceName;
	public static int dbarraycounter = 0;
	/**
	 * Reused by Database3dChart.createDataset as the series name of the cell being added; it keeps
	 * the last name after the loop.
	 */
	public static String Series = "";
	/**
	 * Sampling stride shared by every line chart: with 9, samples 0, 10, 20 and so on are plotted;
	 * with 0, each sample is plotted.
	 */
	public static int graph_calc = 9;
	public static String DateExtract;
	public static double load;
	public static int value = 0;
	/**
	 * Gates the JVM, thread and cache sections of the index page; only the value 1 turns them on.
	 */
	public static int CHECK_URL = 1;
	public static int URL_AVAILABLE;
	/**
	 * Gates the CPU section of the index page when equal to 1.
	 */
	public static int CHECK_CPU;
	public static int CHECK_LOG_DIR;
	public static int CHECK_PARSER_FILES;
	/**
	 * Gates the data-source section of the index page when equal to 1.
	 */
	public static int CHECK_DATASOURCES;
	public static int CACHE_PAGE_COUNT = 0;
	public static int SHOW_IMAGES = 0;
	public File ParserDir = null;
	public static String FileName;
	public static boolean DoesNorvivikLogExist = false;
	public static boolean DoesNorvivikFolder = false;
	public static int globalIterations;
	public static int globalpauseTime;
	/**
	 * Name of the HTML page CreateIndexPage writes inside the report subfolder.
	 */
	public static String MyIndex = "index.html";
	/**
	 * Running sum inside LineChart_CPU.createDataset, then replaced by the integer mean the index
	 * page prints.
	 */
	public static int Cpu_Average = 0;
	/**
	 * A sample at or above this percentage counts toward Cpu_Threshold_Counter; it is also drawn
	 * as a flat line in the CPU chart.
	 */
	public static int Cpu_Threshold  = 70;
	public static int Cpu_Threshold_Counter = 0;
	/**
	 * Sum of in-use heap during LineChart_JVM.createDataset, then its integer mean; the index page
	 * labels it mb.
	 */
	public static int Jvm_Average;
	/**
	 * Recomputed per sample as Jvm_Threshold_Calc percent of that sample's maximum: a maximum of
	 * 2048 gives (2048/100)*90 = 1843.2, stored as 1843.
	 */
	public static int Jvm_Threshold = 0;
	public static int Jvm_Threshold_Calc = 90;
	public static int Jvm_Maximum_Memory = 0;
	/**
	 * A double, so the index page prints counts such as 3.0.
	 */
	public static double Jvm_Threshold_Counter = 0;
	public static String endDate;
	public static String startDate;

	/**
	 * Line chart of CPU_USAGE with a flat 100 line and a flat Cpu_Threshold line; the constructor
	 * puts it in a ChartPanel and saves a 1400x350 JPEG named "Image_" + chartTitle + ".jpg",
	 * which the index page expects under the title CPU_Load.
	 */
	public static class LineChart_CPU extends ApplicationFrame {
		private static final long serialVersionUID = 1L;
	      public LineChart_CPU( String applicationTitle , final String chartTitle, String customerdir ) {
	         super( applicationTitle );
	         
	         
	         // createDataset runs here, so building this chart is also what updates
	         // Cpu_Threshold_Counter and Cpu_Average for the index page.
	         JFreeChart lineChart = ChartFactory.createLineChart(
	            chartTitle,
	            "CPU Scale", "Percentage",
	            createDataset(),
	            PlotOrientation.VERTICAL,
	            true,true,false);

	         lineChart.setBackgroundPaint(Color.WHITE);
	         
	         
	         final CategoryPlot plot =  lineChart.getCategoryPlot ( );
	         plot.setRangePannable( true);
	         plot.setRangeGridlinesVisible(true);
	         plot.setRangeGridlinePaint(Color.BLACK);
	         plot.setBackgroundAlpha(1.0f);
	         plot.setBackgroundPaint(Color.white);
	         plot.setDomainGridlinesVisible(true);
	         plot.setDomainGridlinePaint(Color.BLACK);
	         Font font3 = new Font("Dialog", Font.PLAIN, 6);
	         plot.getDomainAxis().setTickLabelFont(font3);
	         // Series indices follow the order of the first addValue calls: 0 is MAX CPU, 1 CPU
	         // USAGE, 2 the threshold line.
	         plot.getRenderer().setSeriesStroke(0, new BasicStroke(1));
	         plot.getRenderer().setSeriesStroke(1, new BasicStroke(2));
	         plot.getRenderer().setSeriesStroke(2, new BasicStroke(2));
	         
	         plot.getRenderer().setSeriesPaint(0, Color.green);
	         plot.getRenderer().setSeriesPaint(1, Color.BLUE);
	         plot.getRenderer().setSeriesPaint(2, Color.gray);
	         ChartPanel chartPanel = new ChartPanel( lineChart );
	         chartPanel.setPreferredSize( new java.awt.Dimension( 1400 , 350 ) );
	         setContentPane( chartPanel );
	         File imageFile = new File(customerdir+File.separator+"Norvivik_Report"+File.separator+"Image_"+chartTitle+".jpg");
	         int width = 1400;
	         int height = 350;
	         final File f1 = new File(customerdir);
	         // Only the output folder is checked; if its Norvivik_Report subfolder is absent the
	         // save throws and the IOException is printed instead of an image being written.
	         if(f1.exists()){
	         try {
	         ChartUtilities.saveChartAsJPEG(imageFile, lineChart, width, height);
	         } catch (IOException ex) {
	         System.err.println(ex);
	         }
	         }
	         
	      }

	      private DefaultCategoryDataset createDataset( ) {
	    	 int space = 0; 
	    	 double newCPU_USAGE= 0;
	    	 double maxdummy = 100;
	    	 double graph_cputhreshold = Cpu_Threshold;
	         
	    	 DefaultCategoryDataset dataset = new DefaultCategoryDataset( );
	    
	            // only every (graph_calc + 1)th sample is plotted, but all samples count toward the statistics
	            for (int z=0; z < CPU_USAGE.size(); z++){
		    		// Every sample counts here, plotted or not: with samples 50, 80 and 65 the
		    		// counter rises by 1, since only 80 reaches 70, and the sum grows by 195.
		    		if (CPU_USAGE.get(z) >= Cpu_Threshold) {
		    			Cpu_Threshold_Counter++;
		    		}
		    		Cpu_Average = Cpu_Average + CPU_USAGE.get(z);
		    		newCPU_USAGE = CPU_USAGE.get(z);
		            String sampleAsString = Integer.toString(z);
		    		// Category labels are sample indices, so with graph_calc 9 the axis shows 0,
		    		// 10, 20; each plotted index gets all three series.
		    		if (space == 0){
			    		dataset.addValue( maxdummy , "MAX CPU", sampleAsString );
			    		dataset.addValue( newCPU_USAGE , "CPU USAGE", sampleAsString );
			    		dataset.addValue( graph_cputhreshold , "Recommnded Max USAGE", sampleAsString );
		    		}
		    		else if (space == graph_calc){ 
		    			space = -1;
		    		}
		    		space++;
	           }
	           // Integer division: a sum of 195 over 3 samples gives 65.
	           Cpu_Average = Cpu_Average/CPU_USAGE.size();
	         
	         return dataset; 
	      }
	   }
	
	  /**
	   * Writes the HTML summary from the statics the chart builders set, so LineChart_JVM and
	   * LineChart_CPU must have built their datasets first or their figures print as 0. FileWriter
	   * truncates, so each call replaces the whole page; a missing report subfolder makes
	   * createNewFile throw and the IOException is printed. Each IMG tag names an image by chart
	   * title, so chart titles and these names must match.
	   */
	  public static void CreateIndexPage(String SOURCE_FOLDER) {
			try {
				
		    	File f1 = new File(SOURCE_FOLDER+File.separator+"Norvivik_Report"+File.separator+MyIndex);
		    	System.out.println("Creating index page : "+f1);
		    	if(!f1.exists()){
				f1.createNewFile();}	    
		  		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		  		// The page stamps the time this method runs, written via Date.toString; this local
		  		// hides the static startDate.
		  		Date startDate = new Date();
				System.out.println(formatter.format(startDate));
				BufferedWriter buff = new BufferedWriter(new FileWriter(f1));
				
				buff.write("<HTML><BODY><CENTER>Started at : "+startDate+"<BR>Scale Used : Iterations ("+globalIterations+") - Pause Time : ("+globalpauseTime+")<BR><FONT COLOR=RED>For a performance Guide please see <A HREF='https://community.yellowfinbi.com/knowledge-base/article/norvivik-performance-tuning-or-monitoring'>Here</A></FONT>");
				
				
				// Jvm_Threshold and Jvm_Maximum_Memory here are the last sample's values, not
				// run-wide figures.
				if (CHECK_URL == 1 ){					
					
					buff.write("<P><B>JVM ANALYSIS</B><BR>Average JVM USAGE Across Analysis : "+Jvm_Average+"mb of a Total "+Jvm_Maximum_Memory+"mb<BR>Number of Times Memory passed recommended Threshold ("+Jvm_Threshold+"mb) : "+(Jvm_Threshold_Counter)+
							"<BR><FONT COLOR=RED>For more information on JVM Heap Allocation please click <A HREF='https://community.yellowfinbi.com/knowledge-base/article/what-is-jvm-max-memory-and-why-should-i-care?_ga=2.239458307.105872597.1516635024-333955813.1507645460'>Here</A></FONT><IMG SRC='Image_JVM_Heap_Usage.jpg'>");
				
				}

				
		
				if (CHECK_CPU == 1 ){	
				
					buff.write("<P><HR><P><B>CPU ANALYSIS</B><BR>Average CPU USAGE Across Analysis : "+Cpu_Average+"%<BR>Number of Times CPU passed recommended Threshold : "+Cpu_Threshold_Counter+"<BR><IMG SRC='Image_CPU_Load.jpg'>");
				}
				
				// The thread and cache sections share the JVM section's CHECK_URL gate.
				if (CHECK_URL == 1 ){		
					
			    	buff.write("<P><HR><P><B>Thread Usage ANALYSIS</B><BR><IMG SRC='Image_Thread_Usage.jpg'><P>");
				
				}
				if (CHECK_URL == 1 ){	
				
					buff.write("<P><HR><P><B>Cache Usage ANALYSIS</B><BR>" +
					"<FONT COLOR=RED>More information on Cache can be found <A HREF='https://community.yellowfinbi.com/knowledge-base/article/norvivik-internal-cache-options'>here</A>" +
					"<IMG SRC='Image_Usage_of_Caches_in_percentage.jpg'>");
				
				}
				// This section links a PNG, matching the format Database3dChart writes.
				if (CHECK_DATASOURCES == 1 ){	
				
					buff.write("<P><HR><P><B>Data Sources ANALYSIS</B><BR>" +
						"<FONT COLOR=RED>For more information on Data Source Issues and Stability please click <A HREF='https://community.yellowfinbi.com/knowledge-base/article/volatile-data-sources-what-is-it-and-when-do-i-need-it'>here</A> and <A HREF='https://community.yellowfinbi.com/knowledge-base/article/jdbc-verify'> here</A>.</FONT>" +
						"<IMG SRC='Image_DB_Connection_Analysis.png'>" +
						"<P>");
				
				}
				
				buff.flush();
				buff.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	  }
	  

	/**
	 * Takes three readings 750 ms apart and adds only the third to CPU_USAGE, so each call adds
	 * exactly one sample and blocks about 2.25 s, the sleep after the last reading included. The
	 * cast reaches the com.sun.management interface, which provides getSystemCpuLoad.
	 */
	public static void GrabCPU() {

		OperatingSystemMXBean bean = 
		        (OperatingSystemMXBean) 
		        ManagementFactory.getOperatingSystemMXBean();
		    
			
	 		int count = 0;

			   // sample three times and keep only the last reading
			   do{
				   	
			        // A load of 0.427 becomes 42.7 and is stored as 42 by the int cast; the static
			        // load keeps the latest unrounded reading.
			        load = bean.getSystemCpuLoad()* 100.0;
			        int value = (int) (load);
			        if (count == 2 ){        
				        CPU_USAGE.add(value);
			        }

					try {
						// An interrupt is printed and the loop carries on, so all three readings
						// still happen.
						Thread.sleep(750);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

			    }  while(++count!=3);
			   
	}
	
	 /**
	  * Walks node recursively and appends every regular file under it to fileList as separator
	  * plus the path relative to SOURCE_FOLDER: with SOURCE_FOLDER /logs, /logs/a/b.log is stored
	  * as /a/b.log. Directories add no entry of their own, and a second call appends the same
	  * files again.
	  */
	 public static void generateFileList(File node){

	    	//add file only
	            if(node.isFile()){
	        		fileList.add(File.separator  + generateZipEntry(node.getAbsoluteFile().toString()));
	            }
	 
	            if(node.isDirectory()){
	            	
			    	String[] subNote = node.list();

	            	 for(String filename : subNote){

	            		generateFileList(new File(node, filename));
	                }

	            }
		    
	        }
	        /**
	         * Drops SOURCE_FOLDER and the separator after it, so file must begin with exactly that
	         * prefix for the slice to be a relative path.
	         */
	        private static String generateZipEntry(String file){

	            return file.substring(SOURCE_FOLDER.length()+1, file.length());
	        }
	        
	        /**
	         * Writes zipFile with each fileList entry whose path matches one of the report or log
	         * patterns below, reading each from SOURCE_FOLDER + separator + entry. Entries are
	         * named by base name only, so two matched files with the same name in different
	         * folders make putNextEntry throw a ZipException, which lands in the catch and is
	         * printed.
	         */
	        public static void zipIt(String zipFile){

	        	byte[] buffer = new byte[1024];
	        	 
	        	    try{
	        	 
	        	    	FileOutputStream fos = new FileOutputStream(zipFile);
	        	    	ZipOutputStream zos = new ZipOutputStream(fos);

	        	 		Date date = new Date();
	                	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	                	// Today's date as yyyy-MM-dd; used as a pattern it pulls in any path
	                	// containing that date, and it also selects the catalina log of the day.
	                	String dformat = formatter.format(date);

	        	    	for(String file : fileList){
	        	 
	        	    		// All patterns use find, so each matches anywhere in the relative
	        	    		// path: "ParserLogs" takes in every file under a folder of that name,
	        	    		// and the unescaped dots match any character.
	        	    		Pattern pattern = Pattern.compile("source.+\\.log$");
	        	    		Matcher matcher =pattern.matcher(file);
	        	    		
	        	    		Pattern pattern2 = Pattern.compile("norvivik.log$");
	        	    		Matcher matcher2 =pattern2.matcher(file);
	        	    		
	        	    		Pattern pattern3 = Pattern.compile("jdbc.log$");
	        	    		Matcher matcher3 =pattern3.matcher(file);
	        	    		
	        	    		Pattern pattern4 = Pattern.compile(dformat);
	        	    		Matcher matcher4 =pattern4.matcher(file);
	        	    		
	        	    		Pattern pattern5 = Pattern.compile("YF_info.jsp.html");
	        	    		Matcher matcher5 =pattern5.matcher(file);
	        	    		
	        	    		Pattern pattern5a = Pattern.compile("YF_info_cache.jsp.html");
	        	    		Matcher matcher5a =pattern5a.matcher(file);
	        	    		
	        	    		Pattern pattern5b = Pattern.compile("YF_info_threads.jsp.html");
	        	    		Matcher matcher5b =pattern5b.matcher(file);
	        	    		
	        	    		Pattern pattern6 = Pattern.compile("Image_JVM_Heap_Usage.jpg");
	        	    		Matcher matcher6 =pattern6.matcher(file);
	        	    		
	        	    		Pattern pattern7 = Pattern.compile("Image_Thread_Usage.jpg");
	        	    		Matcher matcher7 =pattern7.matcher(file);
	        	    		
	        	    		Pattern pattern8 = Pattern.compile("Image_Usage_of_Caches_in_percentage.jpg");
	        	    		Matcher matcher8 =pattern8.matcher(file);
	        	    		
	        	    		Pattern pattern9 = Pattern.compile("Image_DB_Connection_Analysis.png");
	        	    		Matcher matcher9 =pattern9.matcher(file);
	        	    		
	        	    		Pattern pattern10 = Pattern.compile("email.log$");
	        	    		Matcher matcher10 =pattern10.matcher(file);
	        	    		
	        	    		Pattern pattern11 = Pattern.compile("catalina."+dformat+".log");
	        	    		Matcher matcher11 =pattern11.matcher(file);
	        	    		
	        	    		// Paths ending in zip are left out even when another pattern matches,
	        	    		// which keeps existing archives, including one written inside
	        	    		// SOURCE_FOLDER, out of the new one.
	        	    		Pattern pattern12 = Pattern.compile("zip$");
	        	    		Matcher matcher12 =pattern12.matcher(file);

	        	    		Pattern pattern13 = Pattern.compile("Image_CPU_Load.jpg");
	        	    		Matcher matcher13 =pattern13.matcher(file);

	        	    		Pattern pattern14 = Pattern.compile("YF_INFO_THREADS.");
	        	    		Matcher matcher14 =pattern14.matcher(file);

	        	    		Pattern pattern15 = Pattern.compile("index.html");
	        	    		Matcher matcher15 =pattern15.matcher(file);

	        	    		Pattern pattern99 = Pattern.compile("ParserLogs");
	        	    		Matcher matcher99 =pattern99.matcher(file);

		        	    	// zip files matching any pattern above, but never zip files themselves
		        	    	if(!((!(matcher.find())&&!(matcher2.find())&&!(matcher3.find())&&!(matcher4.find()))&&
		        	    			(!(matcher5.find())&&!(matcher5a.find())&&!(matcher5b.find())&&!(matcher6.find()))&&
		        	    			(!(matcher7.find())&&!(matcher8.find())&&!(matcher9.find())&&!(matcher10.find()))&&
		        	    			(!(matcher13.find())&&!(matcher14.find())&&!(matcher15.find()))&&!(matcher11.find())&&
		        	    			!(matcher99.find())||(matcher12.find()))){

		        	    			//file to be zipped
	
			        	    		ZipEntry ze= new ZipEntry(new File(file).getName());
			            	   		zos.putNextEntry(ze);
		
			            	   		FileInputStream in = 
			            	   				new FileInputStream(SOURCE_FOLDER+File.separator+file);
			            	   		
			            	   		int len;
			            	   		// Copies in 1024-byte chunks through the one shared buffer
			            	   		// until read reports end of file.
			            	   		while ((len = in.read(buffer)) > 0) {
			            	   			zos.write(buffer, 0, len);
			            	   		}
		
			            	   		in.close();
			        	    	}
			        	    }
	        	 
	        	    	zos.closeEntry();
	        	    	zos.close();
	        	    	System.out.println("Zip File "+ zipFile + " has been created.");
	        	    }catch(IOException ex){
	        	       System.out.println("An Error has occured compressing file");
	        	       ex.printStackTrace();
	        	    }
	        	   }	
	        

	   /**
	    * Builds a 3D bar chart of connection errors per data source from
	    * DATASOURCE_ERRORS and writes a 1400x350 PNG named "Image_" + title + ".png" in
	    * the report subfolder. The index page expects the title DB_Connection_Analysis. No folder
	    * is checked first, so a missing folder shows up as a printed IOException.
	    */
	   public static class Database3dChart extends ApplicationFrame {
			private static final long serialVersionUID = 1L;
		      public Database3dChart( String title, String customerdir ) {
		         super( title );
		         CategoryDataset dataset = createDataset();
		         JFreeChart chart = createChart(dataset);
		         ChartPanel chartPanel = new ChartPanel( chart );
		         chartPanel.setPreferredSize( new Dimension( 1400 , 350 ) );
		         setContentPane( chartPanel );
		         BufferedImage image = new BufferedImage(1400, 350, BufferedImage.TYPE_INT_ARGB);
		         Graphics2D g2 = image.createGraphics();
		         g2.setRenderingHint(JFreeChart.KEY_SUPPRESS_SHADOW_GENERATION, true);
		         Rectangle r = new Rectangle(0, 0, 900, 300);
		         chart.draw(g2, r);
		         File f = new File(customerdir+File.separator+"Norvivik_Report"+File.separator+"Image_"+title+".png");
		         // The PNG written below is rendered afresh by createBufferedImage at 1400x350.
		         BufferedImage chartImage = chart.createBufferedImage(1400, 350, null);
		         try {
		         ImageIO.write(chartImage, "png", f);
		         } catch (IOException e) {
		         e.printStackTrace();
		         }
		      }

		      /**
		       * One bar per non-null count cell: the column picks the series (1 no connections, 2
		       * refused, 3 closed, 4 timed out) and the row's column 0 name is the category.
		       */
		      private CategoryDataset createDataset( ) {
		         DefaultCategoryDataset dataset = new DefaultCategoryDataset( );
		         String Series1 = "No Connections Available";
		         String Series2 = "Connection Refused to DB";
		         String Series3 = "Connection Closed by DB";
		         String Series4 = "Connection Timed Out";
		         // column 0 holds the data source name, columns 1-4 the error counts
		         for (int i=0; i < DATASOURCE_ERRORS.length; i++){
		        	 for (int j=1; j < DATASOURCE_ERRORS[i].length; j++){
		        		 if (DATASOURCE_ERRORS[i][j] != null){
		        			 // A non-numeric cell throws NumberFormatException, which escapes the
		        			 // constructor.
		        			 int result = Integer.parseInt(DATASOURCE_ERRORS[i][j]);
		        			 if (j == 1){
		        				 Series = Series1;
		        			 }
		        			 else if (j == 2){
		        				 Series = Series2;
		        			 }
		        			 else if (j == 3){
		        				 Series = Series3;
		        			 }
		        			 else if (j == 4){
		        				 Series = Series4;
		        			 }
		        			 // A later row with the same name replaces the earlier value for that
		        			 // series and name rather than adding to it.
		        			 dataset.addValue( result , Series, DATASOURCE_ERRORS[i][0] );
		        		 }
		        	 }
		         }
		         return dataset;
		      }

		      private JFreeChart createChart( CategoryDataset dataset ) {
		         JFreeChart chart = ChartFactory.createBarChart3D(
		            "DB Connection Analysis Since Start of each DB Log",
		            "Category","Value",
		            dataset,
		            PlotOrientation.VERTICAL,
		            true,true,false);
		         CategoryPlot plot = chart.getCategoryPlot();
		         CategoryAxis axis = plot.getDomainAxis();
		         // Data source names are tilted 45 degrees upward on the axis, in an 8-point font.
		         axis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		         Font font3 = new Font("Dialog", Font.PLAIN, 8);
		         plot.getDomainAxis().setTickLabelFont(font3);
		         CategoryItemRenderer renderer = plot.getRenderer();
		         // Each bar carries its count as a visible label.
		         renderer.setItemLabelsVisible(true);
		         return chart;
		      }
	   }

	   /**
	    * Line chart of the seven cache-usage lists, saved as "Image_" + chartTitle + ".jpg" only
	    * when the output folder exists; the index page expects the title
	    * Usage_of_Caches_in_percentage, and the legend carries each cache's MAX value.
	    */
	   public static class LineChart_Cache extends ApplicationFrame {
			private static final long serialVersionUID = 1L;
		     
		      public LineChart_Cache( String applicationTitle , final String chartTitle, String customerdir ) {
		         super( applicationTitle );
		         JFreeChart lineChart = ChartFactory.createLineChart(
		            chartTitle,
		            "Time Scale","Cache Usage %",
		            createDataset(),
		            PlotOrientation.VERTICAL,
		            true,true,false);
		         
		         lineChart.setBackgroundPaint(Color.WHITE);
		         
		         
		         final CategoryPlot plot =  lineChart.getCategoryPlot ( );
		         plot.setRangePannable( true);
		         plot.setRangeGridlinesVisible(true);
		         plot.setRangeGridlinePaint(Color.BLACK);
		         plot.setBackgroundAlpha(1.0f);
		         plot.setBackgroundPaint(Color.white);
		         plot.setDomainGridlinesVisible(true);
		         plot.setDomainGridlinePaint(Color.BLACK);
		         Font font3 = new Font("Dialog", Font.PLAIN, 6);
		         plot.getDomainAxis().setTickLabelFont(font3);
		         plot.getDomainAxis().setLabelFont(font3);
		         plot.getRangeAxis().setLabelFont(font3);
		         plot.getRenderer().setSeriesStroke(0, new BasicStroke(2));
		         plot.getRenderer().setSeriesStroke(1, new BasicStroke(2));
		         plot.getRenderer().setSeriesStroke(2, new BasicStroke(2));
		         plot.getRenderer().setSeriesStroke(3, new BasicStroke(2));
		         plot.getRenderer().setSeriesStroke(4, new BasicStroke(2));
		         plot.getRenderer().setSeriesStroke(5, new BasicStroke(2));
		         plot.getRenderer().setSeriesStroke(6, new BasicStroke(2));

		         final ValueAxis rangeAxis = plot.getRangeAxis();
		         // Integer tick units keep the percentage axis on whole numbers.
		         rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		         
		         plot.getRenderer().setSeriesPaint(0, Color.GREEN);
		         plot.getRenderer().setSeriesPaint(1, Color.BLUE);
		         plot.getRenderer().setSeriesPaint(2, Color.ORANGE.darker());
		         plot.getRenderer().setSeriesPaint(3, Color.RED);
		         plot.getRenderer().setSeriesPaint(4, Color.GRAY);
		         plot.getRenderer().setSeriesPaint(5, Color.CYAN);
		         plot.getRenderer().setSeriesPaint(6, Color.YELLOW);
		         // Report Data, series 0, gets small 2-pixel dot markers.
		         plot.getRenderer().setSeriesShape(0, new java.awt.geom.Ellipse2D.Double(0, 0, 2, 2));
		         plot.getRenderer().setSeriesStroke(0, new BasicStroke(2));

		         ChartPanel chartPanel = new ChartPanel( lineChart );
		         chartPanel.setPreferredSize( new java.awt.Dimension( 1400 , 350 ) );
		         setContentPane( chartPanel );
		         File imageFile = new File(customerdir+File.separator+"Norvivik_Report"+File.separator+"Image_"+chartTitle+".jpg");
		         int width = 1400;
		         int height = 350;
		         final File f1 = new File(customerdir);
		         if(f1.exists()){
		         try {
		         ChartUtilities.saveChartAsJPEG(imageFile, lineChart, width, height);
		         } catch (IOException ex) {
		         System.err.println(ex);
		         }
		         }
		         
		      }

		      /**
		       * With 25 samples and graph_calc 9, categories 0, 10 and 20 each get one value per
		       * cache; all seven lists are read for every index, plotted or not.
		       */
		      private DefaultCategoryDataset createDataset( ) {
		    	 double newLINECACHEDATCARRAY= 0;
		    	 double newLINECACHEDEFCARRAY= 0;
		    	 double newLINECACHEDDCCARRAY= 0;
		    	 double newLINECACHEDOCCARRAY= 0;
		    	 double newLINECACHEPERCARRAY= 0;
		    	 double newLINECACHECFCCARRAY= 0;
		    	 double newLINECACHECEFCARRAY= 0;
		         DefaultCategoryDataset dataset = new DefaultCategoryDataset( );  
		         int space = 0; 
		            for (int z=0; z < LINECACHEDATCARRAY.size(); z++){
		
			    		newLINECACHEDATCARRAY = LINECACHEDATCARRAY.get(z);
			    		newLINECACHEDEFCARRAY = LINECACHEDEFCARRAY.get(z);
			    		newLINECACHEDDCCARRAY = LINECACHEDDCCARRAY.get(z);
			    		newLINECACHEDOCCARRAY = LINECACHEDOCCARRAY.get(z);
			    		newLINECACHEPERCARRAY = LINECACHEPERCARRAY.get(z);
			    		newLINECACHECFCCARRAY = LINECACHECFCCARRAY.get(z);
			    		newLINECACHECEFCARRAY = LINECACHECEFCARRAY.get(z);
			    		
			    		
			            String sampleAsString = Integer.toString(z);
			            
			            if (space == 0){
			        		
						    // Series keys embed the MAX values, so a MAX changed between builds
						    // yields differently named series.
						    dataset.addValue(newLINECACHEDATCARRAY,"Report Data :"+MAXDAT, sampleAsString);
			        	dataset.addValue(newLINECACHEDEFCARRAY,"Report Definition :"+MAXDEF, sampleAsString);
			        	dataset.addValue(newLINECACHEDDCCARRAY,"Dashboard Definition :"+MAXDCC, sampleAsString);
			        	dataset.addValue(newLINECACHEDOCCARRAY,"Document :"+MAXOCC, sampleAsString);
			        	dataset.addValue(newLINECACHEPERCARRAY,"Person :"+MAXPER, sampleAsString);
			        	dataset.addValue(newLINECACHECFCCARRAY,"Cached Filter :"+MAXCFC, sampleAsString);
			        	dataset.addValue(newLINECACHECEFCARRAY,"Event Filter :"+MAXEFC, sampleAsString);
			        	
			            }
			            else if (space == graph_calc){ 
			        		space = -1;
			        	}
			        	space++;
		           }
		         
		         
		         return dataset; 
		      }
	   }   
	   
	   /**
	    * Plots four thread-state counts per sampled index and saves "Image_" + chartTitle + ".jpg"
	    * when the output folder exists; the index page expects Thread_Usage. Series 0 to 3 are
	    * waiting, timed waiting, runnable and blocked, matching the paints set below.
	    */
	   public static class LineChart_Threads extends ApplicationFrame {
			private static final long serialVersionUID = 1L;
		      public LineChart_Threads( String applicationTitle , final String chartTitle, String customerdir ) {
		         super( applicationTitle );
		         JFreeChart lineChart = ChartFactory.createLineChart(
		            chartTitle,
		            "Time Scale","Threads",
		            createDataset(),
		            PlotOrientation.VERTICAL,
		            true,true,false);
		         
		         lineChart.setBackgroundPaint(Color.WHITE);
		         final CategoryPlot plot =  lineChart.getCategoryPlot ( );
		         plot.setRangePannable( true);
		         plot.setRangeGridlinesVisible(true);
		         plot.setRangeGridlinePaint(Color.BLACK);
		         plot.setBackgroundAlpha(1.0f);
		         plot.setBackgroundPaint(Color.white);
		         plot.setDomainGridlinesVisible(true);
		         plot.setDomainGridlinePaint(Color.BLACK);
		         Font font3 = new Font("Dialog", Font.PLAIN, 6);
		         plot.getDomainAxis().setTickLabelFont(font3);
		         plot.getRenderer().setSeriesStroke(0, new BasicStroke(3));
		         plot.getRenderer().setSeriesStroke(1, new BasicStroke(3));
		         plot.getRenderer().setSeriesStroke(2, new BasicStroke(3));
		         plot.getRenderer().setSeriesStroke(3, new BasicStroke(3));
		         plot.getRenderer().setSeriesPaint(0, Color.MAGENTA);
		         plot.getRenderer().setSeriesPaint(1, Color.blue);
		         plot.getRenderer().setSeriesPaint(2, Color.orange);
		         plot.getRenderer().setSeriesPaint(3, Color.red);
		         
		         
		         
		         ChartPanel chartPanel = new ChartPanel( lineChart );
		         chartPanel.setPreferredSize( new java.awt.Dimension( 1400 , 350 ) );
		         setContentPane( chartPanel );
		         File imageFile = new File(customerdir+File.separator+"Norvivik_Report"+File.separator+"Image_"+chartTitle+".jpg");
		         int width = 1400;
		         int height = 350;
		         final File f1 = new File(customerdir);
		         if(f1.exists()){
		         try {
		         ChartUtilities.saveChartAsJPEG(imageFile, lineChart, width, height);
		         } catch (IOException ex) {
		         System.err.println(ex);
		         }
		         }

		      }

		      private DefaultCategoryDataset createDataset( ) {

		    	 double newTHREAD_WAITING= 0;
		    	 double newTHREAD_TIMED_WAITING= 0;
		    	 double newTHREAD_RUNNABLE= 0;
		    	 double newTHREAD_BLOCKED= 0;
		    	 DefaultCategoryDataset dataset = new DefaultCategoryDataset( );
		    	 int space = 0; 
		    	 
		            // Counts are widened to double for addValue; with 12 samples only indices 0
		            // and 10 are plotted.
		            for (int z=0; z < THREAD_WAITING.size(); z++){
			    		newTHREAD_WAITING = THREAD_WAITING.get(z);
			    		newTHREAD_TIMED_WAITING = THREAD_TIMED_WAITING.get(z);
			    		newTHREAD_RUNNABLE = THREAD_RUNNABLE.get(z);
			    		newTHREAD_BLOCKED = THREAD_BLOCKED.get(z);

		            String sampleAsString = Integer.toString(z);
	
		        	if (space == 0){
		        		dataset.addValue( newTHREAD_WAITING , "Threads Waiting", sampleAsString );
		                dataset.addValue( newTHREAD_TIMED_WAITING , "Threads Timed Waiting", sampleAsString );
		                dataset.addValue( newTHREAD_RUNNABLE , "Threads Runnable", sampleAsString );
		                dataset.addValue( newTHREAD_BLOCKED , "Threads Blocked", sampleAsString );

		        	}
		        	else if (space == graph_calc){ 
		        		space = -1;
		        	}
		        	space++;
		           }

		         
	
		         return dataset; 
		      }
	   }  
	   
	   /**
	    * Plots heap figures from JVMcurrentarray, JVMinusearray and JVMmaxarray. The loop is
	    * bounded by JVMfreearray, whose values are not read here, so the three plotted lists must
	    * be at least as long. It also sets the Jvm statics and COMPLETED for the index page, which
	    * expects the title JVM_Heap_Usage.
	    */
	   public static class LineChart_JVM extends ApplicationFrame {
			private static final long serialVersionUID = 1L;
		      public LineChart_JVM( String applicationTitle , final String chartTitle, String customerdir ) {
		         super( applicationTitle );
		         JFreeChart lineChart = ChartFactory.createLineChart(
		            chartTitle,
		            "Time Scale","Memory Scale",
		            createDataset(),
		            PlotOrientation.VERTICAL,
		            true,true,false);
		         
		         lineChart.setBackgroundPaint(Color.WHITE);
		         final CategoryPlot plot =  lineChart.getCategoryPlot ( );
		         plot.setRangePannable( true);
		         plot.setRangeGridlinesVisible(true);
		         plot.setRangeGridlinePaint(Color.BLACK);
		         plot.setBackgroundAlpha(1.0f);
		         plot.setBackgroundPaint(Color.white);
		         plot.setDomainGridlinesVisible(true);
		         plot.setDomainGridlinePaint(Color.BLACK);
		         Font font3 = new Font("Dialog", Font.PLAIN, 6);
		         plot.getDomainAxis().setTickLabelFont(font3);
		         plot.getRenderer().setSeriesPaint(0, Color.MAGENTA);
		         plot.getRenderer().setSeriesPaint(1, Color.green);
		         plot.getRenderer().setSeriesPaint(2, Color.black);
		         plot.getRenderer().setSeriesStroke(0, new BasicStroke(3));
		         plot.getRenderer().setSeriesStroke(1, new BasicStroke(2));
		         plot.getRenderer().setSeriesStroke(2, new BasicStroke(1));
		         
		         plot.getRenderer().setSeriesStroke(3, new BasicStroke(3));
		         // Integer tick units keep the memory axis on whole numbers.
		         final ValueAxis rangeAxis = plot.getRangeAxis();
		         rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		         ChartPanel chartPanel = new ChartPanel( lineChart );
		         chartPanel.setPreferredSize( new java.awt.Dimension( 1400 , 350 ) );
		         setContentPane( chartPanel );
		         File imageFile = new File(customerdir+File.separator+"Norvivik_Report"+File.separator+"Image_"+chartTitle+".jpg");
		         int width = 1400;
		         int height = 350;
		         final File f1 = new File(customerdir);
		         if(f1.exists()){
		         try {
		         ChartUtilities.saveChartAsJPEG(imageFile, lineChart, width, height);
		         } catch (IOException ex) {
		         System.err.println(ex);
		         }
		         }

		      }

		      private DefaultCategoryDataset createDataset( ) {
		    	
		    	double newvaluecurrent=0; 
		    	double newvalueinuse=0; 
		    	double newvaluemax=0;
		        DefaultCategoryDataset dataset = new DefaultCategoryDataset( );  
		         int space = 0; 
		            for (int z=0; z < JVMfreearray.size(); z++){

			    		newvaluecurrent = JVMcurrentarray.get(z);
			    		newvalueinuse = JVMinusearray.get(z);
			    		newvaluemax = JVMmaxarray.get(z);
			    		// Ends as the last sample's maximum, truncated to an int.
			    		Jvm_Maximum_Memory = (int) (newvaluemax);
			    		Jvm_Threshold = (int) ((newvaluemax/100)*Jvm_Threshold_Calc);

			    		
		            String sampleAsString = Integer.toString(z);
		            // Strictly greater: 1843 in use against a threshold of 1843 does not count.
		            if (newvalueinuse > Jvm_Threshold){
		            	Jvm_Threshold_Counter=Jvm_Threshold_Counter+1;
		            	
		            }
		            // The running sum is truncated at each step: adding 100.7 to 200 stores 300.
		            Jvm_Average = (int) (Jvm_Average + newvalueinuse);

		        	if (space == 0){
		                dataset.addValue( newvaluecurrent , "Current Assigned of Maximum", sampleAsString );
		                dataset.addValue( newvalueinuse , "Memory In Use", sampleAsString );
		                dataset.addValue( newvaluemax , "Maximum Available", sampleAsString);

		        	}
		        	else if (space == graph_calc){ 
		        		space = -1;
		        	}
		        	space++;
		           }
		         
		         COMPLETED = 1;
		         // Integer mean in mb: a sum of 6000 over 30 samples gives 200. A run whose memory
		         // page gave no figures keeps the average at 0.
		         if (!JVMfreearray.isEmpty()) { Jvm_Average = Jvm_Average/JVMfreearray.size(); }
		         return dataset; 
		      }
	   }
	   /**
	    * Deletes the YF_INFO_THREADS*.html files directly inside the report subfolder's ParserLogs
	    * folder. If that folder is missing, listFiles returns null and nothing happens; the result
	    * of each delete is not checked.
	    */
	   public static void DeleteFiles(String CustomerDir) {
		   
			final File dir = new File (CustomerDir+File.separator+"Norvivik_Report"+File.separator+"ParserLogs");
			final FilenameFilter filenameFilter = new WildcardFileFilter("YF_INFO_THREADS*.html");
			File[] directoryListing = dir.listFiles(filenameFilter);

			if (directoryListing != null) {
				
			  for (File child : directoryListing) {
				  child.delete();

			  }
			} 

	   }
	   /**
	    * Runs one analysis in the calling thread, which StartAnalysisListener starts in the background.
	    */
	   public void GET_DATA(String customersDir, JLabel label, JLabel seccounter, int iterationTime, int pauseTime, String cacheUrl, JButton dialogButton, String customerUrl, String pageUrl, String threadUrl) {
		   new AnalysisTask(this, customersDir, label, seccounter, iterationTime, pauseTime, cacheUrl, dialogButton, customerUrl, pageUrl, threadUrl).run();
	   }
	   /**
	    * Fetches the page at customerUrl and echoes it. IO failures are printed, not rethrown.
	    */
	   public static void Check_URL(String customerUrl) {
		   
		   
			URL url = null;
			try {
				url = new URL(customerUrl);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return;
			}
	
			// read the page and echo it to the console
			URLConnection con;
			try {
				con = url.openConnection();
				// The one-second limit applies to each blocking read; connecting uses the default
				// timeout.
				con.setReadTimeout(1000);
				BufferedReader in = new BufferedReader(
				        new InputStreamReader(con.getInputStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null) 
				    System.out.println(inputLine);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	   }

	    /**
	     * Builds the settings window with absolute pixel bounds on a null layout, rows 30 pixels
	     * apart starting from lineposition 50, and wires the run button; closing the window exits
	     * the JVM.
	     */
	    public static void main( String[] args ) {          
	    	// Prefilled defaults; the DB log field and the output field both start with the same
	    	// folder.
	    	String customerdirstring = "/Applications/Norvivik 7.4.7/appserver/logs";
	    	String customerurlstring = "http://localhost:7047";
	    	//-----------------------------GUI------------------------------
	      Integer lineposition = 50;
	      JFrame.setDefaultLookAndFeelDecorated(true);
	      JFrame framen = new JFrame("Performance Analysis Tool - nodb"); 
	      framen.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	      framen.setLayout(null);
	      JLabel FrameTitle = new JLabel("Performance Analysis Tool - nodb");
	      FrameTitle.setFont(new Font("Serif", Font.PLAIN, 24));
	      FrameTitle.setBounds(90, lineposition-50, 400, 40);
	      FrameTitle.setForeground(Color.ORANGE);
	      framen.add(FrameTitle);
	      JLabel LabelUrl = new JLabel("NorviVik URL");
	      LabelUrl.setBounds(40, lineposition, 170, 20);
	      LabelUrl.setForeground(Color.orange.darker());
	      JTextField UrlText = new JTextField();
	      UrlText.setText(customerurlstring);
	      JLabel LabelOutputDir = new JLabel("Results Output Folder");
	      LabelOutputDir.setBounds(40, lineposition+30, 170, 20);
	      LabelOutputDir.setForeground(Color.orange.darker());
	      JTextField OutputDirText = new JTextField();
	      OutputDirText.setText(customerdirstring);

	      JCheckBox CheckDatabaseCheckBox = new JCheckBox();
	      

	      JLabel LabelLogDir = new JLabel("  - NorviVik DB Logs");
	      LabelLogDir.setBounds(40, lineposition+90, 170, 20);
	      LabelLogDir.setForeground(Color.orange.darker());
	      JTextField LogDirText = new JTextField();
	      LogDirText.setText(customerdirstring);

	      JCheckBox CheckCpuCheckBox = new JCheckBox();

	      JLabel LabelCheckCpu = new JLabel("Check the CPU (If running on local server) : 1-2 secs added between grabs");
	      LabelCheckCpu.setBounds(40, lineposition+120, 500, 20);
	      LabelCheckCpu.setForeground(Color.orange.darker());
	      
	      JCheckBox ParserCheckBox = new JCheckBox();

	      JLabel LabelParser = new JLabel("Create Thread Usage Parser Files");
	      LabelParser.setBounds(40, lineposition+150, 300, 20);
	      LabelParser.setForeground(Color.orange.darker());

	      JLabel IntervalLabel = new JLabel("Time in Milliseconds Between Grabs");
	      IntervalLabel.setBounds(40, lineposition+180,270, 20);
	      IntervalLabel.setForeground(Color.orange.darker());
	      // Milliseconds between samples; the first choice, 300, is preselected.
	      String[] IntervalLabelChoices = { "300","1000", "2000","3000","5000","10000","30000","60000"};
	      final JComboBox<String> IntervalSelect = new JComboBox<String>(IntervalLabelChoices);
	      IntervalSelect.setBounds(410, lineposition+180, 100, 20);
	      
	      JLabel IterationsLabel = new JLabel("The Number of Iterations to Run");
	      IterationsLabel.setBounds(40, lineposition+210,270, 20);
	      IterationsLabel.setForeground(Color.orange.darker());
	      // Number of samples to take; the first choice, 30, is preselected.
	      String[] Iterations = { "30","60", "120", "180","300","600","1200","2400","4800"};
	      final JComboBox<String> IterationsSelect = new JComboBox<String>(Iterations);
	      IterationsSelect.setBounds(410, lineposition+210, 100, 20);

	      // configured but not added to the frame
	      JCheckBox ShowImagesCheckBox = new JCheckBox();
	      ShowImagesCheckBox.setBounds(10, lineposition+240, 20, 20);
	      ShowImagesCheckBox.setSelected(true);
	      
	      JLabel Comments = new JLabel("Check each checkbox above you want to run.");
	      Comments.setBounds(40, lineposition+270, 400, 20);
	      Comments.setForeground(Color.black);



	      
	      final JButton DialogButton = new JButton("Run The Analysis");
	      DialogButton.setBackground(Color.ORANGE);
	      DialogButton.setForeground(Color.BLACK);
	      DialogButton.setBorderPainted(true); 
	      DialogButton.setFocusPainted(false); 
	      DialogButton.setContentAreaFilled(false);
	      DialogButton.setMargin(new Insets(20, 20, 20, 20));
	      DialogButton.setOpaque(true);
	      DialogButton.setBounds(150, lineposition+300, 250, 40);

	      // Status labels passed to the listener so the run can report progress in the window.
	      JLabel label= new JLabel("Waiting : ");
	      label.setBounds(200, lineposition+340,400, 20);
	      label.setForeground(Color.black);
	      
	      final JLabel seccounter= new JLabel("0");
	      seccounter.setBounds(330, lineposition+340,400, 20);
	      seccounter.setForeground(Color.black);

	         UrlText.setBounds(200, lineposition, 310, 20);
	          framen.add(LabelUrl);
	          framen.add(UrlText);
	          
	          //Output folder
	          OutputDirText.setBounds(200, lineposition+30, 310, 20);
	          framen.add(LabelOutputDir);
	          framen.add(OutputDirText);
	         // Database check box
	          CheckDatabaseCheckBox.setBounds(10, lineposition+60, 20, 20);
	          CheckDatabaseCheckBox.setSelected(false);
	          framen.add(CheckDatabaseCheckBox);
	          
	          //Label Database
	          JLabel LabelCheckDatabase = new JLabel("Scan DataBase for Errors (If running on local server)");
	          LabelCheckDatabase.setBounds(40, lineposition+60, 400, 20);
	          LabelCheckDatabase.setForeground(Color.orange.darker());
	          framen.add(LabelCheckDatabase);
	         
	          //DB log folder
	          LogDirText.setBounds(200, lineposition+90, 310, 20);
	          framen.add(LabelLogDir);
	          framen.add(LogDirText);
	          
	         // Check the Cpu Checkbox
	          CheckCpuCheckBox.setBounds(10, lineposition+120, 20, 20);
	          CheckCpuCheckBox.setSelected(false);
	          framen.add(CheckCpuCheckBox);
	          
	          //Label CPU
	          framen.add(LabelCheckCpu);
	          
	         // Parse Thread Files Checkbox
	          ParserCheckBox.setBounds(10, lineposition+150, 20, 20);
	          ParserCheckBox.setSelected(false);
	          framen.add(ParserCheckBox);
	          
	          framen.add(LabelParser);
	          
	         //Interval
	          IntervalSelect.setBounds(410, lineposition+180, 100, 20);
		      framen.add(IntervalLabel);
		      framen.add(IntervalSelect);
		      IterationsSelect.setBounds(410, lineposition+210, 100, 20);
		      framen.add(IterationsLabel);
		      framen.add(IterationsSelect);
		      
		      
		      framen.add(Comments);
		      framen.add(DialogButton);
		      framen.add(label);
		      framen.add(seccounter);

		      framen.setSize(520,440);    
		      framen.setLocationRelativeTo(null); 
		      framen.setVisible(true); 
		      framen.getContentPane().setBackground(Color.white);
	          
	          // All run settings reach the analysis through StartAnalysisListener, which receives
	          // the text fields, check boxes, combo boxes and the two status labels.
	          DialogButton.addActionListener(new StartAnalysisListener(DialogButton, UrlText, LogDirText, OutputDirText, CheckDatabaseCheckBox, CheckCpuCheckBox, ParserCheckBox, IntervalSelect, IterationsSelect, label, seccounter));
	        label.setVisible(true);
  	      	seccounter.setVisible(true);

	    }	
}
