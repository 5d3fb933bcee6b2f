/*
 * Builds a patient's graphics report: an HTML file plus one PNG chart per subtest, item or
 * question node, or per combined group, all in a fresh temp folder, then shows it in a modal
 * dialog. showGraphics counts the work, opens a progress monitor and starts a worker thread. That
 * thread writes the HTML header, calls the chart routine for each chart, closes the HTML and,
 * unless the run was canceled, shows it with print and ZIP-save buttons. The completed flag is
 * shared between that thread and waitForCompletion, so callers can block until the run ends.
 */
package draratec.graphics;

import TherOS_Utils.TherOS_Print;

import Zpt_Utils.Zpt_Print;

import entity.Item;
import entity.Subtest;
import entity.Test;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;

import draratec.config.GraphicsConfigDetails;
import draratec.config.GraphicsType;
import draratec.config.TestValues;
import draratec.graphics.renderer.LineChartRenderer;
import draratec.graphics.renderer.MyChartRenderer;
import draratec.graphics.renderer.SpiderChartRenderer;
import draratec.graphics.renderer.SpiderOpenChartRenderer;

import persister.PersisterFactory2;

import ralritix.GraphicsEvalData;

import testtree.QuestionNode;

import util.SwingUtil;

/**
 * Single shared object that generates chart reports and tracks the state of the latest run in one
 * flag.
 */
public class GraphicsDisplay {
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static  GraphicsDisplay    instance;

    /**
     * Run state read by waitForCompletion: 0 while generating or while the result dialog is open,
     * 1 when finished, 2 when the user canceled the progress monitor or the report file could not
     * be written.
     */
    private volatile int completed=0;

    /**
     * Private so that getInstance is the only way to get an object.
     */
    private GraphicsDisplay(){}

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static GraphicsDisplay getInstance(){
        if(instance==null){
            instance=new GraphicsDisplay();
        }

        return instance;
    }

    /**
     * Chooses a renderer from the graphics type, checking line, then spider, then open spider, and
     * passes all lists to it. A type that matches none of the three renders nothing and writes
     * nothing to the HTML. Any of the three lists may be null. The single-element overloads below
     * pass null for the two lists they do not fill.
     */
    public void generateGraphics(   final PersisterFactory2 pf,
                                    final GraphicsConfigDetails conf,
                                    final List<Subtest> subtestList,
                                    final List<Item> itemList,
                                    final List<QuestionNode> nodeList,
                                    final String          picName,
                                    final PrintWriter     html,
                                    final ProgressMonitor pm,
                                    final String          testName,
                                    final GraphicsEvalData graphEvalData){
        // Stays null when no renderer type matches, which the null check below relies on.
        MyChartRenderer chartRenderer=null;

        // The order of the checks decides the renderer when a type reports true for more than one
        // of them.
        if(conf.graphicsType.isLineType()){
            chartRenderer=new LineChartRenderer();
        }
        else if(conf.graphicsType.isSpiderType()){
            chartRenderer=new SpiderChartRenderer();
        }
        else if(conf.graphicsType.isSpiderOpenType()){
            chartRenderer=new SpiderOpenChartRenderer();
        }
        // testName is passed to renderChart in two argument positions.
        if(chartRenderer!=null){
            chartRenderer.renderChart(
                    pf, testName, conf, subtestList, itemList, nodeList, picName,
                    html, pm, testName,graphEvalData);
        }
    }


    /**
     * Wraps one question node in a list so it can go through the list-based dispatcher above.
     */
    private void generateGraphics(  final PersisterFactory2 pf,
                                    final GraphicsConfigDetails conf,
                                    final QuestionNode node,
                                    final String         picName,
                                    final PrintWriter    html,
                                    final ProgressMonitor pm,
                                    final String          testName){
        List<QuestionNode> nodeList=new ArrayList<>();
        nodeList.add(node);
        generateGraphics(pf, conf, null, null, nodeList, picName, html, pm,testName,null);
    }

    /**
     * Wraps one item in a one-element list for the list-based dispatcher.
     */
    private void generateGraphics(  final PersisterFactory2 pf,
                                    final GraphicsConfigDetails conf,
                                    final Item         item,
                                    final String       picName,
                                    final PrintWriter  html,
                                    final ProgressMonitor pm,
                                    final String       testName){
        List<Item> itemList=new ArrayList<>();
        itemList.add(item);
        generateGraphics(pf, conf, null, itemList, null, picName, html, pm,testName,null);
    }

    /**
     * Wraps one subtest in a one-element list for the list-based dispatcher.
     */
    private void generateGraphics(  final PersisterFactory2 pf,
                                    final GraphicsConfigDetails conf,
                                    final Subtest  subtest,
                                    final String   picName,
                                    final PrintWriter    html,
                                    final ProgressMonitor pm,
                                    final String          testName){
        List<Subtest> subtestList=new ArrayList<>();
        subtestList.add(subtest);
        generateGraphics(pf, conf, subtestList, null, null, picName, html, pm,testName,null);
    }




    /**
     * Returns right after starting the worker thread. Use waitForCompletion to block until the run
     * ends. synchronized only covers the setup done here, not the thread's work.
     */
    public synchronized void showGraphics(final Container rootContainer,final PersisterFactory2 pf, final GraphicsConfigDetails conf){
        // Resets the flag so that waitForCompletion waits for this run and not a previous one.
        completed=0;
        String dirPath=System.getProperty("user.home")+"/tmp/";
        String browserCommand="mozilla-suite file:///";
        // On Windows the start command opens the file with its associated program. Elsewhere the
        // browser is called with a file URL prefix.
        if(System.getProperty("os.name").indexOf("Windows")!=-1){
            browserCommand="cmd /c start ";
        }

        // Adding the user name and the current milliseconds gives each run its own folder, for
        // example user.home/tmp/graphics/anna_1700000000000/.
        dirPath+="graphics/"+
                System.getProperty("user.name")+"_"+
                System.currentTimeMillis()+"/";

        File pFile=new File(dirPath);
        // mkdirs also creates the missing tmp and graphics parent folders.
        if(!pFile.exists()){
            pFile.mkdirs();
        }
        final String path=dirPath;
        final String browserStart=browserCommand;


        // The report name ends in "_fg.html". The print button later strips its last five
        // characters, ".html".
        final String htmlFileName=path+conf.patient.dbName+"_fg.html";

        int total=0;
        // In graph mode each subtest, item and node is one progress step. For example, one test
        // with 2 subtests, 3 items and 1 node gives total 6.
        if(conf.graphicsType== GraphicsType.graph){
            for(Map.Entry<Test,TestValues> entry: conf.testValueMap.entrySet()){
                total+=entry.getValue().items.size();
                total+=entry.getValue().subtests.size();
                total+=entry.getValue().nodes.size();
            }
        }
        else{
            // The grouped modes have three stages, reported as progress 1, 2 and 3, below a
            // maximum of 4.
            total=4;
        }

        // Popup delays are zero so the monitor shows at once rather than after the default delay.
        final ProgressMonitor pm=new ProgressMonitor(rootContainer,
                "Grafikauswertung wird erstellt...", "", 0, total);
        pm.setMillisToDecideToPopup(0);
        pm.setMillisToPopup(0);
        pm.setProgress(0);
        rootContainer.validate();

        // Charts are built on a separate thread so the calling thread is not blocked while the
        // progress monitor updates.
        new Thread(){
            @Override
            public void run() {

                PrintWriter html=null;
                try {
                    // FileWriter truncates any file with this name. The folder is new, so the
                    // report always starts empty.
                    html = new PrintWriter(new FileWriter(htmlFileName));
                    html.println("<html><head></head>");
                    html.println("<body>");
                    html.println("<h1>"       +"</h1>");
                    html.println("<p>Patient: "+conf.getPatientName()+"<br>");
                    html.println("Dienstleister: "+conf.getProviderName()+"<br>");
                    html.println("Vergleichsstichprobe: "+conf.getSampleCompareDescription()+"<br>");
                    // The opening paragraph closes here. Each chart renderer then appends its
                    // output to the same writer.
                    html.print("Generierungszeitpunkt: "+new Date().toLocaleString()+"</p>");
                } catch (IOException e) {
                    e.printStackTrace();
                    // without the report file there is nothing to show: end the run
                    pm.close();
                    completed=2;
                    return;
                }

                // Counts the charts and names their files: chart1.png, chart2.png and so on. After
                // the loops it is one more than the number of the last chart.
                int picCnt=1;

                // bei Abbruch durch den Benutzer werden keine weiteren Grafiken erzeugt
                charts:
                if(conf.graphicsType== GraphicsType.graph){
                    // Order in the file: per test, all subtests, then items, then nodes. Each gets
                    // its own numbered chart.
                    for(Map.Entry<Test,TestValues> entry: conf.testValueMap.entrySet()){
                        for(Subtest subtest: entry.getValue().subtests){
                            // Progress is set before the chart is drawn, so with total 6 the sixth
                            // chart shows 6 of 6 only while it is being rendered.
                            pm.setProgress(picCnt);
                            generateGraphics(pf, conf, subtest, path+"chart"+(picCnt++)+".png", html, pm,entry.getKey().dbTestName);
                            // Cancellation is checked only after each chart finishes. The labeled
                            // break leaves all three nested loops and goes straight to closing the
                            // HTML.
                            if(pm.isCanceled()){
                                completed=2;break charts;
                            }
                        }
                        for(Item item: entry.getValue().items){
                            pm.setProgress(picCnt);
                            generateGraphics(pf, conf, item, path + "chart" + (picCnt++) + ".png", html, pm,entry.getKey().dbTestName);
                            if(pm.isCanceled()){
                                completed=2;break charts;
                            }
                        }
                        for(QuestionNode node: entry.getValue().nodes){
                            pm.setProgress(picCnt);
                            generateGraphics(pf, conf, node, path + "chart" + (picCnt++) + ".png", html, pm,entry.getKey().dbTestName);
                            if(pm.isCanceled()){
                                completed=2;break charts;
                            }
                        }
                    }

                }
                else if(conf.graphicsType== GraphicsType.multiGraph ||
                        conf.graphicsType.isSpiderType()         ||
                        conf.graphicsType.isSpiderOpenType()){
                    // In these modes each test gets at most one chart per category, holding all of
                    // that test's subtests, items or nodes.
                    pm.setProgress(1);

                    for(Map.Entry<Test,TestValues> entry: conf.testValueMap.entrySet()){
                        // Empty lists are skipped, so no image file is taken up for them and
                        // picCnt advances only for real charts.
                        if(entry.getValue().subtests.size()>0){
                            generateGraphics(pf, conf, entry.getValue().subtests,
                                    null, null, path + "chart" + (picCnt++) + ".png", html, pm,entry.getKey().dbTestName,null);
                        }
                        // Checked once per test even when that test's list was empty.
                        if(pm.isCanceled()){
                            completed=2;break charts;
                        }
                    }
                    // Stage 2 covers the item charts of all tests.
                    pm.setProgress(2);
                    for(Map.Entry<Test,TestValues> entry: conf.testValueMap.entrySet()){
                        if(entry.getValue().items.size()>0){
                            generateGraphics(pf, conf,
                                    null, entry.getValue().items, null, path + "chart" + (picCnt++) + ".png", html, pm,entry.getKey().dbTestName,null);
                        }
                        if(pm.isCanceled()){
                            completed=2;break charts;
                        }
                    }
                    pm.setProgress(3);
                    for(Map.Entry<Test,TestValues> entry: conf.testValueMap.entrySet()){
                        if(entry.getValue().nodes.size()>0){
                            generateGraphics(pf, conf,
                                    null, null, entry.getValue().nodes, path + "chart" + (picCnt++) + ".png", html, pm,entry.getKey().dbTestName,null);
                        }
                        if(pm.isCanceled()){
                            completed=2;break charts;
                        }
                    }
                }
                else if(conf.graphicsType==GraphicsType.multiGraphMultiTests){

                    // Collects the lists of all tests into one list per category, so at most three
                    // charts are made, each titled with the overall test name from conf.
                    pm.setProgress(1);
                    List<Subtest> subtests=new ArrayList<>();
                    for(Map.Entry<Test,TestValues> entry: conf.testValueMap.entrySet()){
                        subtests.addAll(entry.getValue().subtests);
                    }
                    if(subtests.size()>0){
                        generateGraphics(pf, conf, subtests,
                                null, null, path + "chart" + (picCnt++) + ".png", html, pm, conf.getTestName(),null);
                    }
                    // Nested else blocks replace the labeled break here: a cancel skips all
                    // remaining categories.
                    if(pm.isCanceled()){
                        completed=2;
                    }
                    else{
                        pm.setProgress(2);
                        List<Item> items=new ArrayList<>();
                        for(Map.Entry<Test,TestValues> entry: conf.testValueMap.entrySet()){
                            items.addAll(entry.getValue().items);
                        }
                        if(items.size()>0){
                            generateGraphics(pf, conf,
                                    null, items, null, path + "chart" + (picCnt++) + ".png", html, pm,conf.getTestName(),null);
                        }
                        if(pm.isCanceled()){
                            completed=2;
                        }
                        else{
                            pm.setProgress(3);

                            List<QuestionNode> nodes=new ArrayList<>();
                            for(Map.Entry<Test,TestValues> entry: conf.testValueMap.entrySet()){
                                nodes.addAll(entry.getValue().nodes);
                            }
                            if(nodes.size()>0){
                                generateGraphics(pf, conf, null, null,
                                        nodes, path + "chart" + (picCnt++) + ".png", html, pm,conf.getTestName(),null);
                            }
                            if(pm.isCanceled()){ completed=2; }
                        }
                    }
                }

                // The writer is closed whether or not the run was canceled, so a partial report
                // stays readable on disk.
                synchronized (html){
                    html.println("</body>");
                    html.println("</html>");
                    html.close();
                }
                // Closed before the dialog opens so that the progress popup does not stay over the
                // report.
                pm.close();

                // Only a run that was not canceled and wrote its header shows the dialog. The
                // canceled case has already set 2 and keeps waiters free to return.
                if(completed==0){
                    try{
                        // Zeige Auswertung in einem Dialog an
                        Container topContainer=rootContainer;
                        // Walks up the parents to the nearest Dialog or Frame, so the report
                        // dialog has an owner. For a Frame parent with a panel inside, the loop
                        // stops at the Frame.
                        while(topContainer!=null &&
                                !(topContainer instanceof Dialog) &&
                                !(topContainer instanceof Frame)){
                            topContainer=topContainer.getParent();
                        }
                        JDialog dialog;
                        if(topContainer instanceof Dialog){
                            dialog=new JDialog((Dialog)topContainer,"Grafikauswertung von "+conf.getPatientName());
                        }
                        else if(topContainer instanceof Frame){
                            dialog=new JDialog((Frame)topContainer,"Grafikauswertung von "+conf.getPatientName());
                        }
                        else{
                            // With no window ancestor the dialog has no owner.
                            dialog=new JDialog();
                        }
                        dialog.setLayout(new BorderLayout());
                        // Modal, so setVisible below blocks this worker thread until the user
                        // closes the dialog. completed therefore stays 0 while the report is open.
                        dialog.setModal(true);
                        // Copied into a final local so the save listener can use the chart count
                        // for the ZIP.
                        final int pictureCount=picCnt;

                        final JButton printButton=new JButton("Drucken...");
                        printButton.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                try {
                                    // Passes the report path without ".html", for example
                                    // ".../db_fg.html" becomes ".../db_fg", with "HTML" as the
                                    // type.
                                    TherOS_Print.convert2psAndPrint(null, htmlFileName.substring(0,htmlFileName.length()-5),"HTML");
                                }
                                catch(NoClassDefFoundError ex){
                                    // Used when the first print class cannot be loaded at runtime,
                                    // which shows up as NoClassDefFoundError.
                                    Zpt_Print.convert2psAndPrint(null, htmlFileName.substring(0,htmlFileName.length()-5),"HTML");

                                }
                            }
                        });


                        final JButton browserButton=new JButton("Im Browser anzeigen...");
                        // Hidden, so only the print button is visible in the dialog as built here.
                        browserButton.setVisible(false);
                        browserButton.addActionListener(new ActionListener(){
                            @Override
                            public void actionPerformed(ActionEvent e) {
                                try {
                                    // Concatenates the platform command prefix with the report's
                                    // absolute path.
                                    Runtime.getRuntime().exec(browserStart+htmlFileName);
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        });

                        final JButton saveFileButton=new JButton("Speichern als ZIP...");
                        // Hidden like the browser button, although its listener is fully set up.
                        saveFileButton.setVisible(false);
                        saveFileButton.addActionListener(new ActionListener() {
                            @Override
                            public void actionPerformed(ActionEvent e) {

                                // The last save folder is stored in user preferences for this
                                // package, so later saves start there.
                                Preferences prefs = Preferences.userNodeForPackage(GraphicsDisplay.class);
                                String baseDir=prefs.get("DefaultDirectory", "");
                                JFileChooser chooser = new JFileChooser(baseDir);
                                Date toDay= new Date();
                                // The suggested name has the form "<patient> - <test> -
                                // yyyy-MM-dd.zip", using the day the button is pressed.
                                String defaultName=new StringBuilder().
                                        append(conf.getPatientName()).
                                        append(" - ").
                                        append(conf.getTestName()).
                                        append(" - ").
                                        append(new SimpleDateFormat("yyyy-MM-dd").format(toDay)).
                                        append(".zip").toString();
                                chooser.setSelectedFile(new File(baseDir,defaultName));
                                int status =chooser.showSaveDialog(dialog);
                                if(status==JFileChooser.APPROVE_OPTION){
                                    File selFile=chooser.getSelectedFile();
                                    // The folder the chooser ended in is stored, not the parent of
                                    // the typed file name.
                                    prefs.put("DefaultDirectory", chooser.getCurrentDirectory().toString());

                                    // The wait cursor is shown while the files are packed. The ZIP
                                    // is written on the event thread, so the dialog does not
                                    // repaint until it is done.
                                    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                    dialog.validate();
                                    // Passes the chart count so the ZIP holds exactly chart1 to
                                    // chart(pictureCount-1).
                                    saveAsZip(selFile.getPath(),path,htmlFileName,pictureCount);
                                    dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                }
                            }
                        });

                        String urlFileName=htmlFileName;
                        // da im url Name ein % vorkommen kann --> muss durch %25 dargestellt werden
                        urlFileName=urlFileName.replaceAll("\\%", "%25");

                        // Loads the finished HTML from disk, with %25 already escaped. The
                        // relative image names written by the renderers resolve against this file
                        // URL.
                        JEditorPane       editorPane = new JEditorPane("file:///"+urlFileName);
                        Container         contentPane= dialog.getContentPane();

                        contentPane.add(new JScrollPane(editorPane),BorderLayout.CENTER);

                        JPanel buttonPanel=new JPanel(new FlowLayout());

                        buttonPanel.add(printButton);
                        buttonPanel.add(browserButton);
                        buttonPanel.add(saveFileButton);

                        contentPane.add(buttonPanel,BorderLayout.SOUTH);
                        // The size is set before centering because centerWindow works from the
                        // dialog's current size.
                        dialog.setSize(800,600);
                        SwingUtil.centerWindow(dialog);
                        // Blocks here until the modal dialog is closed.
                        dialog.setVisible(true);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Also reached when loading the page threw IOException, so waiters are
                    // released even if the dialog never appeared.
                    completed=1;
                }
            }
        }.start();
    }

    /**
     * Adds one file as a ZIP entry under its bare name, so all files sit at the archive root. The
     * next putNextEntry or close of the stream finishes the entry.
     */
    private void appendFile2Zip(ZipOutputStream zip, File file) throws IOException {
        // Using only getName drops the temp folder path. Two files with the same name would
        // collide.
        ZipEntry entry =new ZipEntry(file.getName());
        zip.putNextEntry(entry);
        byte[] buffer=new byte[8192];  // 8k Puffer
        // öffne Quell-Datei
        try (FileInputStream input=new FileInputStream(file)) {
            int  cnt=0;
            // read returns -1 at end of file. Only the cnt bytes actually read are written, so the
            // last, partly filled buffer is not padded.
            while((cnt=input.read(buffer))!=-1){
                zip.write(buffer,0,cnt);
            }
        }
    }

    /**
     * Packs the HTML and every chart image into one archive. Any IOException, such as an
     * unwritable target or a missing chart file, stops packing and is only printed.
     */
    private void saveAsZip(String zipName,String tmpPath,String htmlFileName,int picCnt){
        // erzeuge ZipOutputStream; er wird auch bei einem Fehler geschlossen
        try (ZipOutputStream zip=new ZipOutputStream(new FileOutputStream(zipName))) {
            // packe html Datei
            appendFile2Zip(zip,new File(htmlFileName));
            // packe chart Bilder; picCnt ist um eins größer als die letzte Nummer
            for(int i=1;i<picCnt;i++){
                // Charts are looked up in tmpPath by the same chartN.png names the worker used.
                // With picCnt 7 these are chart1 to chart6.
                appendFile2Zip(zip,new File(tmpPath,"chart"+i+".png"));
            }
        }
        catch(IOException ex){
            ex.printStackTrace();
        }
    }


    /**
     * Polls once per second until showGraphics' worker sets completed to 1 or 2. It returns at
     * once if called after the run has already ended.
     */
    public void waitForCompletion(){
        // completed is volatile, so this loop sees the worker thread's writes without locking.
        while(completed==0){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

}
