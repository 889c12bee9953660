package com.zallevex.cattle_manager.ui.reports;

import com.zallevex.cattle_manager.ui.passcode.PasscodeActivity;

public class WeightReportActivity extends PasscodeActivity {
}
