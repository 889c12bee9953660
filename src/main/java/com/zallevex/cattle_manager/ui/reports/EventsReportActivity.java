package com.zallevex.cattle_manager.ui.reports;

import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

public class EventsReportActivity extends PasscodeActivity {
}
