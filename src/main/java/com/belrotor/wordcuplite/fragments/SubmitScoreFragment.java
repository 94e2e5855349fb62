/*
 * Shows the current score with a password box and sends that score to the server when the button
 * is tapped. A tap checks connectivity, shows a progress dialog and starts SubmitScoreTask. The
 * task logs in with an MD5 hash and posts the score only if login succeeds. The task's three flags
 * decide which alert appears, or, on success, keep the hash in GameData and leave the screen. The
 * password box is hidden once GameData holds a hash, and that hash is then used instead of a typed
 * password.
 */
package com.belrotor.wordcuplite.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.wordcuplite.network.ApiConsumer;
import com.belrotor.wordcuplite.network.HttpUtil;
import com.belrotor.worldcuplite.R;

import org.json.JSONException;

public class SubmitScoreFragment extends BaseFragment {
    ProgressDialog progressDialog;
    EditText etPassword;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_submit_score, container, false);

		TextView tvScore = v.findViewById(R.id.score);
        tvScore.setText(GameData.getScore().toString());
        etPassword = v.findViewById(R.id.et_pass);
        if (GameData.hasMD5()) {
            // hides the password EditText if we have a saved md5 hash
            etPassword.setVisibility(View.GONE);
        }
        Button button = v.findViewById(R.id.success_button);
        button.setOnClickListener(new SuccessButtonClick());
        abTitle = getString(R.string.level_cleared);

        return v;
    }

    private class SuccessButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A tap does nothing when no hash is stored and the password box is empty.
            if (GameData.hasMD5() || !etPassword.getText().toString().equals("")) {
                if (!HttpUtil.isConnected(getActivity())) {
                    showNoConnectionErrorAlert();
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.submitting_score));
                    progressDialog.show();
                    new SubmitScoreTask().execute();
                }
            }
        }
    }

    /**
     * Runs login and score posting off the main thread, then reports the outcome on the main
     * thread in onPostExecute.
     */
    private class SubmitScoreTask extends AsyncTask<Void, Void, Void> {
        String md5hash;
        boolean login_success = false;
        boolean submit_success = false;
        /**
         * Set by any exception in doInBackground, so a network or JSON failure is told apart from
         * a login the server refused.
         */
        boolean failed = false;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                md5hash = GameData.getMD5();
                // A stored hash wins over the box; otherwise the typed text is hashed with
                // GameData.createMD5.
                if (md5hash == null)
                    md5hash = GameData.createMD5(etPassword.getText().toString());
                login_success = ApiConsumer.login(md5hash);
                if (login_success)
                    submit_success = ApiConsumer.postScore(md5hash, GameData.getScore().toString());
            } catch (JSONException e) {
                e.printStackTrace();
                failed = true;
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The checks run in order: an exception shows the submit error, a refused login shows
            // the auth error, and a refused post shows the submit error again.
            progressDialog.dismiss();
            if (failed) {
                showSubmitErrorAlert();
            } else if (!login_success) {
                showLoginErrorAlert();
            } else if (!submit_success) {
                showSubmitErrorAlert();
            } else {
                // The hash is kept only after both calls succeed, so a wrong password is never
                // remembered.
                GameData.setMD5(md5hash);
                popBackFragment();
            }
        }
    }

    public void showNoConnectionErrorAlert() {
        showAlert(getString(R.string.error), getString(R.string.no_network_connection));
    }

    public void showLoginErrorAlert() {
        showAlert(getString(R.string.error), getString(R.string.invalid_auth));
    }

    public void showSubmitErrorAlert() {
        showAlert(getString(R.string.error), getString(R.string.submit_error));
    }

    /**
     * Pressing the positive button on any of these alerts checks connectivity again, then either
     * shows the no-connection alert again or starts a new SubmitScoreTask, so each alert doubles
     * as a retry prompt.
     */
    public void showAlert(String title, String text) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); // remember to close this dialog!

                        if (!HttpUtil.isConnected(getActivity())) {
                            showNoConnectionErrorAlert();
                        } else {
                            // retry if the user presses Yes
                            new SubmitScoreTask().execute();
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
