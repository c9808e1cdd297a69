package drarozo.ui.component;

import drarozo.misc.VectorMap;
import drarozo.model.BaseModel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows one tip at a time, with Previous and Next buttons and a "show at start-up" box. The
 * tips are the flat settings map "TipOfTheDay" (TipOfTheDay>0, TipOfTheDay>1, ...); the first
 * one shown is chosen at random. Close writes the box into TipAtStartUp.
 */
public class TipOfTheDayPanel extends LVPanel {
   private VectorMap tips;
   private int tipIndex;
   private JTextArea tipArea;
   private JCheckBox startupCheckBox;

   public TipOfTheDayPanel(BaseModel model) {
      super(model, "TipOfTheDay");
   }

   public final void buildContent() {
      this.tips = this.getModel().getGlobalModel().getRsc().getProperties().getParamMap("TipOfTheDay", true);
      this.addComponent(this.createLabel("DidYouKnow", true));
      this.tipArea = new JTextArea(6, 40);
      this.tipArea.setEditable(false);
      this.tipArea.setLineWrap(true);
      this.tipArea.setWrapStyleWord(true);
      JScrollPane scrollPane = new JScrollPane(this.tipArea);
      scrollPane.setPreferredSize(new Dimension(400, 120));
      this.addComponent(scrollPane);
      this.startupCheckBox = this.createCheckBox("ShowTipsAtStartUp", this.getModel().getGlobalModel().getBoolParam("TipAtStartUp"));
      this.addComponent(this.startupCheckBox);
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0))).setOpaque(false);
      JButton previousButton;
      (previousButton = this.createButton("Previous")).addActionListener(new PreviousTipAction(this));
      buttonPanel.add(previousButton);
      JButton nextButton;
      (nextButton = this.createButton("Next")).addActionListener(new NextTipAction(this));
      buttonPanel.add(nextButton);
      JButton closeButton;
      (closeButton = this.createButton("Close")).addActionListener(new TipStartupListener(this));
      buttonPanel.add(closeButton);
      this.addComponent(buttonPanel);
      if (this.tips.size() > 0) {
         showTip(this, new Random().nextInt(this.tips.size()));
      }
   }

   /**
    * Shows the tip at the given index.
    */
   static void showTip(TipOfTheDayPanel panel, int index) {
      panel.tipIndex = index;
      if (index < panel.tips.size()) {
         panel.tipArea.setText((String)panel.tips.elementAt(index));
         panel.tipArea.setCaretPosition(0);
      }
   }

   /**
    * Index of the tip after the shown one; the last tip is followed by the first.
    */
   static int nextTip(TipOfTheDayPanel panel) {
      return panel.tips.size() == 0 ? 0 : (panel.tipIndex + 1) % panel.tips.size();
   }

   static int previousTip(TipOfTheDayPanel panel) {
      return panel.tips.size() == 0 ? 0 : (panel.tipIndex + panel.tips.size() - 1) % panel.tips.size();
   }

   static JCheckBox accessStartupCheckBox(TipOfTheDayPanel panel) {
      return panel.startupCheckBox;
   }
}
