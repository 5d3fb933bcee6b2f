/*
 * STAND-IN: steht für die Druckbibliothek des Praxisprogramms (nicht Teil dieses Projekts).
 * Der Drucker ist ein Gerät; statt zu drucken, schreibt dieser Stand-in mit der Druck-API des JDK
 * eine PostScript-Datei.
 */
package Zpt_Utils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.SimpleDoc;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JEditorPane;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

/**
 * Stand-in der Druckfunktion: wandelt fileBase + ".html" in die PostScript-Datei
 * fileBase + ".ps" um.
 */
public class Zpt_Print {

	/**
	 * @param parent wird vom Stand-in nicht gebraucht
	 * @param fileBase Dateiname ohne Endung
	 * @param type Dateityp der Quelle ("HTML")
	 * @throws IllegalStateException wenn die Datei nicht gelesen oder geschrieben werden kann
	 */
	public static void convert2psAndPrint(Component parent, String fileBase, String type) {
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		try {
			File html = new File(fileBase + ".html");
			JEditorPane pane = new JEditorPane();
			pane.setEditorKit(new SyncImageKit());
			HTMLDocument doc = (HTMLDocument) pane.getDocument();
			// Bilder relativ zum Verzeichnis der HTML-Datei auflösen
			doc.setBase(html.getAbsoluteFile().getParentFile().toURI().toURL());
			FileInputStream in = new FileInputStream(html);
			try {
				pane.read(in, doc);
			} finally {
				in.close();
			}
			OutputStream out = new FileOutputStream(fileBase + ".ps");
			try {
				StreamPrintService service = StreamPrintServiceFactory
						.lookupStreamPrintServiceFactories(flavor, "application/postscript")[0].getPrintService(out);
				service.createPrintJob().print(new SimpleDoc(new FitWidthPrintable(pane.getPrintable(null, null),
						pane.getMinimumSize().width), flavor, null), null);
				service.dispose();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Verkleinert die Seiten des Printable so, dass Inhalt der Breite width (Bilder, Tabellen)
	 * auf die Seitenbreite passt, statt rechts abgeschnitten zu werden (width: die Mindestbreite
	 * des Inhalts).
	 */
	private static class FitWidthPrintable implements Printable {
		private final Printable printable;
		private final double width;

		FitWidthPrintable(Printable printable, double width) {
			this.printable = printable;
			this.width = width;
		}

		public int print(Graphics g, PageFormat format, int pageIndex) throws PrinterException {
			double scale = Math.min(1, format.getImageableWidth() / width);
			PageFormat scaled = (PageFormat) format.clone();
			Paper paper = scaled.getPaper();
			paper.setSize(paper.getWidth() / scale, paper.getHeight() / scale);
			paper.setImageableArea(paper.getImageableX() / scale, paper.getImageableY() / scale,
					paper.getImageableWidth() / scale, paper.getImageableHeight() / scale);
			scaled.setPaper(paper);
			Graphics2D g2 = (Graphics2D) g.create();
			g2.scale(scale, scale);
			try {
				return printable.print(g2, scaled, pageIndex);
			} finally {
				g2.dispose();
			}
		}
	}

	/** Lädt Bilder synchron, damit ihre Größe beim Drucken schon feststeht. */
	private static class SyncImageKit extends HTMLEditorKit {
		private static final long serialVersionUID = 1L;

		@Override
		public ViewFactory getViewFactory() {
			return new HTMLFactory() {
				@Override
				public View create(Element elem) {
					View v = super.create(elem);
					if (v instanceof ImageView) {
						((ImageView) v).setLoadsSynchronously(true);
					}
					return v;
				}
			};
		}
	}
}
