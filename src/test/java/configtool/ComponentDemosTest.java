/*
 * Runs the demo main of each view and utility class, then collects the titles of the frames left
 * showing and disposes of every frame. The test passes when exactly the expected five showing
 * frames remain.
 */
package configtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import configtool.model.INIParser;
import configtool.utils.XMLParserClass;
import configtool.view.ConfigToolView;
import configtool.view.GroupMatrix;
import configtool.view.GroupMembersTableModel;
import configtool.view.KeyboardLayout;
import configtool.view.PasswordDialog;
import configtool.view.stripedJTableClass;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.Test;

public class ComponentDemosTest {

    @Test
    public void ComponentDemoMainsRun() throws Exception {
        String[] args = new String[0];
        PasswordDialog.main(args);
        // The returned text of the answered pane must name a JPanel, which shows that
        // PasswordDialog's demo built its pane around a panel.
        assertTrue(TestKit.Answer(JOptionPane.CANCEL_OPTION).contains("JPanel"));
        XMLParserClass.main(args);
        INIParser.main(args);
        GroupMembersTableModel.main(args);
        stripedJTableClass.main(args);
        KeyboardLayout.main(args);
        GroupMatrix.main(args);
        ConfigToolView.main(args);
        TestKit.Flush();
        List<String> sTitles = new ArrayList<String>();
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing()) sTitles.add(f.getTitle());
            // Every frame is disposed of, showing or not, so no demo window stays open after this
            // test.
            f.dispose();
        }
        // KeyboardLayout's demo shares GroupMatrix's title; the view's demo has no model, so no title.
        sTitles.sort(null);
        // Sorted before comparing, so the order in which the demos open their frames does not
        // matter; the empty title sorts first.
        assertEquals(List.of("", "Button Example", "Group Matrix Example", "Group Matrix Example",
                "a JTable with striped empty space"), sTitles);
    }
}
