/*
 * Logs in, checks the greeting and store name, then opens each of the seven menu rows in turn and
 * waits for text that marks that row's page.
 */
package com.dorvizo.sweetadmin;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dorvizo.sweetadmin.main.ui.activity.MainActivity;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void greetingAndMenuRowsSwitchTheContent() throws Exception {
        MainActivity main = openMain();
        TextView account = main.findViewById(R.id.tv_account);
        await(() -> account.getText().toString().contains("casa01，您好"));
        assertTrue(((TextView) main.findViewById(R.id.tv_name)).getText().toString().contains("朝阳大悦城店"));
        View content = main.findViewById(R.id.fl_contain);
        // expected[i] is text that marks the page of menu row i: the total on home, sample order
        // codes on the list pages, and fixed labels elsewhere.
        String[] expected = {"¥2710.00", "SA1013", "SA1009", "明日备货", "SA1011", "知道了", "SA1008"};
        for (int i = 0; i < 7; i++) {
            openMenu(main, i);
            // Copied into a local because the lambda can only capture effectively final variables,
            // which the loop index is not.
            String shown = expected[i];
            await(() -> screenText(content).contains(shown));
        }
    }
}
