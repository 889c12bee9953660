/*
 * Runs as a background Worker that recomputes each animal's stage from its date of birth and
 * gender and writes back only the stages that changed. doWork runs one pass and reports success
 * even when some rows were skipped. Nothing happens unless stage tracking is enabled and the
 * CattleAdapter singleton was available when the worker was constructed.
 */
package com.zallevex.cattle_manager.jobs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zallevex.cattle_manager.app.WalletApplication;
import com.zallevex.cattle_manager.db.adapter.CattleAdapter;

import java.text.ParseException;

import app.util.CattleUtils;

public class StageTrackingJob extends Worker {

    Context context;
    CattleAdapter cattleAdapter = CattleAdapter.getInstance();

    public StageTrackingJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @Override
    public Result doWork() {

        updateStages();
        return Result.success();
    }

    public void updateStages(){
        if(cattleAdapter != null && WalletApplication.isStageTrackingEnabled()){
            String uid;
            String dob;
            String gender;
            String stage;
            //get all records 'whose stages can change' in records table and iterate them
            Cursor c = cattleAdapter.getRecordsForStageUpdate();
            // updateNotSynced is called before the loop only when CattleUtils.isBlankOrDot holds
            // for the stored user email.
            if(CattleUtils.isBlankOrDot(WalletApplication.getUserEmail())){
                cattleAdapter.updateNotSynced();
            }
            while(c.moveToNext()) {
                uid = c.getString(c.getColumnIndexOrThrow("uid"));
                gender = c.getString(c.getColumnIndexOrThrow("gender"));
                dob = c.getString(c.getColumnIndexOrThrow("dob"));
                stage = c.getString(c.getColumnIndexOrThrow("stage"));
                String newStage;
                //get newStage of record, if its different from the stored stage, update the field
                try {
                    // A ParseException for a row's dob skips only that row, which keeps its old
                    // stage, and the loop goes on.
                    newStage = CattleUtils.getAgeGroup(dob, gender);
                    if (!stage.equals(newStage)){
                        ContentValues cv = new ContentValues();
                        cv.put("stage", newStage);
                        // Only the stage column is written, and only for rows whose computed group
                        // differs from the stored one.
                        cattleAdapter.updateRecord(uid, cv);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            CattleUtils.closeCursor(c);
        }
    }

}
