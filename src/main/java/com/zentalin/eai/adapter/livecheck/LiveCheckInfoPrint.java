/*
 * JTable that, on construction, opens its own window showing itself inside a scroll pane; closing
 * that window exits the whole JVM.
 */
package com.zentalin.eai.adapter.livecheck;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class LiveCheckInfoPrint extends JTable {
  private static final long serialVersionUID = 0L;

  public LiveCheckInfoPrint(Object[][] rowData, String[] columnNames) {
    super(rowData, columnNames);
    setUpJFrame();
  }

  private void setUpJFrame() {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(this.getTablePanel());
    frame.pack();
    frame.setVisible(true);
  }
  
  private JPanel getTablePanel() {
    JPanel panel = new JPanel(new GridLayout(1, 0));
    panel.setOpaque(true);
    // The 500 by 70 viewport gives the scroll pane its preferred size, which pack uses to size the
    // window.
    setPreferredScrollableViewportSize(new Dimension(500, 70));
    JScrollPane scrollPane = new JScrollPane(this);    
    panel.add(scrollPane);
     
    return panel;
  }
}
