/*
 * Base Swing panel that opens another panel in a modal dialog and passes a shared configuration
 * object between the two. The configuration is handed to the detail panel before the dialog is
 * shown, and it is taken back only when the dialog closed through OK after validation. Subclasses
 * override checkValuesValid to block OK. They use the list helpers to fill a JList and to
 * preselect or read back its selection by element equality. The persister factory is only stored
 * and returned.
 */
package draratec;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import draratec.config.CommonConfigDetails;

import persister.PersisterFactory;

import util.SwingUtil;

public abstract class FGPanel extends JPanel {

    /**
     * Given at construction; null when the no-argument constructor is used.
     */
    private PersisterFactory pf;
    /**
     * Read on the detail panel, not the caller. showDetailPanel sets it false before showing and
     * the OK listener sets it true, so after the modal dialog returns it tells whether the user
     * confirmed.
     */
    private boolean closedByOk;
    /**
     * Copied to each detail panel before showing and replaced from it only on OK.
     */
    private CommonConfigDetails config;

    public FGPanel() {
        this(null);
    }

    public FGPanel(PersisterFactory pf) {
        this.pf = pf;
    }

    public PersisterFactory getPersisterFactory() {
        return pf;
    }

    public void dummyInfo(String info) {
        JOptionPane.showMessageDialog(this, info);
    }

    public void showDetailPanel(final FGPanel p) {
        showDetailPanel(p, "");
    }

    /**
     * Walks up the parent chain to the nearest Dialog or Frame so the new JDialog can be owned by
     * it and block it modally. Because the modal setVisible(true) blocks until dispose, the code
     * after it runs only once the dialog has closed.
     */
    public void showDetailPanel(final FGPanel p, String title) {
        Container c = this.getParent();
        while (c != null && !(c instanceof Dialog || c instanceof Frame)) {
            c = c.getParent();
        }
        // The wait cursor covers only the building of the dialog; it is restored before
        // setVisible, which would otherwise keep it until closing.
        Cursor oldCursor = c.getCursor();
        c.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // p gets the same object reference, so changes p makes to that object in place are visible
        // here however the dialog closes; only a replacement object depends on OK.
        p.setConfig(getConfig());        // transport config between panels

        final JDialog d;
        if (c instanceof Frame) {
            d = new JDialog((Frame)c, title, true);
        } else {
            d = new JDialog((Dialog)c, title, true);
        }
        Container cp = d.getContentPane();

        // The empty panels on west, east and north only act as margins around p; the layout gaps
        // are 5 pixels horizontally and 3 vertically.
        cp.setLayout(new BorderLayout(5,3));
        cp.add(p, BorderLayout.CENTER);
        cp.add(new JPanel(), BorderLayout.WEST);
        cp.add(new JPanel(), BorderLayout.EAST);
        cp.add(new JPanel(), BorderLayout.NORTH);

        JPanel buttonPanel = new JPanel();

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null result means the values are valid; any other text is shown as an error
                // and the dialog stays open.
                String s = p.checkValuesValid();
                if (s == null) {
                    p.closedByOk = true;
                    d.dispose();
                } else {
                    JOptionPane.showMessageDialog(d, s, "Eingabe-Fehler", JOptionPane.ERROR_MESSAGE);
                }
            }
        });
        buttonPanel.add(okButton);

        cp.add(buttonPanel, BorderLayout.SOUTH);

        d.pack();
        SwingUtil.centerWindow(d);
        c.setCursor(oldCursor);
        // Reset before showing, so a true left from an earlier showing of the same panel cannot
        // carry over.
        p.closedByOk = false;
        d.setVisible(true);

        // Closing through the window frame leaves the flag false, so the configuration is not
        // taken back.
        if (p.closedByOk) {
            setConfig(p.getConfig());
        }
    }

    public CommonConfigDetails getConfig() {
        return config;
    }

    public void setConfig(CommonConfigDetails config) {
        this.config = config;
    }

    /**
     * Returns 0 for any text Integer.parseInt rejects, null included: "12" gives 12, "abc" gives
     * 0, so a real 0 cannot be told apart from bad input.
     */
    public int string2int(String s) {
        int i = 0;
        try {
            i = Integer.parseInt(s);
        } catch (NumberFormatException ex) {
        }
        return i;
    }

    protected void addListSelection(JList aList, Object selectedElement) {
        List selectedElements = new ArrayList();
        selectedElements.add(selectedElement);
        addListSelection(aList, selectedElements);
    }

    /**
     * Switches to multiple-interval selection and adds every model index whose element is
     * contained (by equals) in selectedElements, keeping existing selections. For example, model
     * [a, b, c] with selection [c, a] selects indices 0 and 2; elements not in the model are
     * ignored.
     */
    protected void addListSelection(JList aList, List selectedElements) {
        aList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        for (int index = 0; index < aList.getModel().getSize(); index++) {
            Object point = aList.getModel().getElementAt(index);
            if (selectedElements.contains(point)) {
                aList.addSelectionInterval(index, index);
            }
        }
    }

    /**
     * Always returns a new list, empty when nothing is selected, in ascending index order as
     * getSelectedValues reports it.
     */
    protected List getListSelection(JList aList) {
        List l = new ArrayList();
        Object[] selectedSessions = aList.getSelectedValues();
        if (selectedSessions != null && selectedSessions.length > 0) {
            l.addAll(Arrays.asList(selectedSessions));
        }
        return l;
    }

    /**
     * Data must be set first, because setListData installs a new model and that clears any
     * selection made before.
     */
    protected void setListAndSelections(JList aList, List allListElements, List selectedElements) {
        setListData(aList, allListElements);
        addListSelection(aList, selectedElements);
    }

    protected void setListData(JList aList, List allListElements) {
        aList.setListData(allListElements.toArray());
    }

    /**
     * This method is default implemented to always return null and has to be
     * overridden by subclasses that validate their values.
     * 
     * @return null when validation of user inserted values confirms them
     *         being correct, else an error message.
     */
    public String checkValuesValid() {
        return null;
    }

    /**
     * Meaningful only after showDetailPanel on this panel has returned.
     */
    public boolean isClosedByOk() {
        return closedByOk;
    }

}
