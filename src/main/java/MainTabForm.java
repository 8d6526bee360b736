/*
 * Hosts the four main screens as tabs under a shared OptionPopup bar and routes their events. The
 * constructor builds all four through lazy getters, restores the last tab from setting 637, sets
 * the time zone from setting 625 with the device offset as fallback, and starts an App refresh
 * whose reply reaches MainTabListener. onTabSwitched moves the bar to the shown tab, swaps in that
 * tab's command and saves the tab's index once construction is done. Events this class doesn't
 * handle, apart from 2 and 13, go up to the handler.
 */
import java.util.TimeZone;

import javax.microedition.lcdui.Command;

public class MainTabForm extends TabbedScreen implements ActionHandler {
    private OptionPopup tabBar;
    /**
     * Stays false until all tabs are added and the saved tab is selected, so tab switches during
     * construction don't overwrite the stored index.
     */
    private boolean tabsReady = false;
    private BaseForm statsTab;
    private BaseForm listTab;
    private Command homeCommand;
    private Command listCommand;
    private Command statsCommand;
    private BaseForm homeTab;
    private BaseForm profileTab;
    private Command profileCommand;

    public MainTabForm(ActionHandler handler, int tabHeaderHeight) {
        super(handler, tabHeaderHeight);
        addItem(tabBar = new OptionPopup(null, new int[] { 137, 156, 5 }, this));
        addTab(ImageCache.loadImage("/tab1.png"), getHomeTab());
        addTab(ImageCache.loadImage("/tab2.png"), getListTab());
        addTab(ImageCache.loadImage("/tab3.png"), getProfileTab());
        addTab(ImageCache.loadImage("/tab4.png"), getStatsTab());
        // Indices follow the addTab order: home 0, list 1, profile 2, stats 3; with nothing saved,
        // the list tab opens.
        selectTab(Settings.getInstance().getInt(637, 1));
        tabsReady = true;
        // The raw offset is counted in half hours: UTC+5:30 gives 19,800,000 / 1,800,000 = 11. The
        // first value found is saved, so later starts keep it even if the device zone changes.
        int zone = Settings.getInstance().getInt(625, TimeZone.getDefault().getRawOffset() / (30 * 60 * 1000));
        Settings.getInstance().setInt(625, zone);
        TimeUtil.setTimezoneHalfHours(zone);
        App.getInstance().refresh(new MainTabListener(this));
    }

    public void dispose() {
        if (homeTab != null) {
            homeTab.dispose();
        }
        homeTab = null;
        if (statsTab != null) {
            statsTab.dispose();
        }
        statsTab = null;
        statsCommand = null;
        if (profileTab != null) {
            profileTab.dispose();
        }
        profileTab = null;
        profileCommand = null;
        if (listTab != null) {
            listTab.dispose();
        }
        listTab = null;
        homeCommand = null;
        if (tabBar != null)
            tabBar.release();
        tabBar = null;
        super.dispose();
    }

    /**
     * Each getter creates its tab and the tab's bar command together on first use, so the command
     * exists whenever the tab does.
     */
    private BaseForm getHomeTab() {
        if (homeTab == null) {
            homeTab = new TreeScreen(this);
            homeCommand = UiHelper.createCommand(73);
        }
        return homeTab;
    }

    private BaseForm getProfileTab() {
        if (profileTab == null) {
            profileTab = new ProfileEditForm(this);
            profileCommand = UiHelper.createCommand(34);
        }
        return profileTab;
    }

    private BaseForm getStatsTab() {
        if (statsTab == null) {
            statsTab = new EditScreen(this);
            statsCommand = UiHelper.createCommand(49);
        }
        return statsTab;
    }

    private BaseForm getListTab() {
        if (listTab == null) {
            listTab = new ItemListForm(this);
            listCommand = UiHelper.createCommand(168);
        }
        return listTab;
    }

    public void handleEvent(int eventId, Object eventData) {
        if (103 == eventId) {
            repaint();
        } else if (403 == eventId) {
            MainMidlet.exit();
        } else if (137 == eventId) {
            new SettingsScreen(this).show();
        } else if (151 == eventId) {
            Integer message = (Integer) eventData;
            if (message != null) {
                String text;
                int errorCode = (int) message;
                // Codes above 4096 all show the text for code 992: 5000 shows that text, while
                // 4096 shows its own. Null data shows nothing.
                if (errorCode > 4096) {
                    text = UiHelper.errorText(992);
                } else {
                    text = UiHelper.errorText(errorCode);
                }
                UiHelper.showMessage(text);
            }
        } else if (227 == eventId) {
            UiHelper.showBackDialog(this);
        } else if (75 == eventId) {
            // The refresh after the choice of sub-agents in Settings rebuilds the agents tree.
            homeTab.handleEvent(75, null);
        } else if (2 != eventId && 13 != eventId) {
            // Reached by every id not handled above, except 2 and 13, which stop here.
            super.handler.handleEvent(eventId, eventData);
        }
    }

    protected void onTabSwitched(ItemListCanvas content) {
        tabBar.setOwner(content);
        content.setBottomMargin(tabBar.getHeight());
        Settings settings = Settings.getInstance();
        // The saved index must match the addTab order so that selectTab restores the same tab at
        // the next start.
        if (homeTab == content) {
            if (tabsReady)
                settings.setInt(637, 0);
            tabBar.setCommand(homeCommand);
        } else if (statsTab == content) {
            if (tabsReady)
                settings.setInt(637, 3);
            tabBar.setCommand(statsCommand);
        } else if (profileTab == content) {
            if (tabsReady)
                settings.setInt(637, 2);
            tabBar.setCommand(profileCommand);
        } else if (listTab == content){
            if (tabsReady)
                settings.setInt(637, 1);
            tabBar.setCommand(listCommand);
        }
        repaint();
    }

}
