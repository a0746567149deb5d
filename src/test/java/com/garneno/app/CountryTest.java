/*
 * Checks the country picker: the spinner's contents and order, the saved choice with the screen
 * that follows it, and a refused choice. The spinner's first item is a prompt, so country
 * positions are offset by one. A choice is sent to the portal and stored in Preference with its
 * name, and then the screen finishes.
 */
package com.garneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.garneno.app.activity.CountryActivity;
import com.garneno.app.activity.HomeActivity;
import com.garneno.app.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountryTest extends PortalTestBase {

    private static Spinner countries(CountryActivity screen) {
        Spinner spinner = screen.findViewById(R.id.spn_country);
        waitFor("the countries", () -> spinner.getAdapter() != null);
        return spinner;
    }

    private static List<String> names(Spinner spinner) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            names.add((String) spinner.getAdapter().getItem(i));
        }
        return names;
    }

    @Test
    public void pickFromHomeIsSentSavedAndReopensHome() {
        HomeActivity home = start(launchIntent());
        ((ListView) home.findViewById(R.id.list_view)).performItemClick(null, 4, 0);
        Intent intent = nextStarted();
        assertTrue(intent.getBooleanExtra("FROM_HOME", false));
        CountryActivity screen = start(intent);
        Spinner spinner = countries(screen);
        spinner.setSelection(names(spinner).indexOf("Nepal"));
        screen.findViewById(R.id.btnNext).performClick();
        // Saving is asynchronous, so the test waits for the stored code and the finishing screen
        // together.
        waitFor("the choice", () -> "A00002".equals(preference().getUserCountry()) && screen.isFinishing());
        assertTrue(portal.requests().contains("/countryapi.php?country_code=A00002"));
        assertEquals("Nepal", preference().getUserCountryName());
        // Coming from home, the old home screen finishes and a new one starts.
        assertTrue(home.isFinishing());
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void listPutsPreferredCountriesFirstAndKeepsThePromptOffset() {
        preference().setUserCountry("A00002");
        CountryActivity screen = Robolectric.buildActivity(CountryActivity.class).setup().get();
        Spinner spinner = countries(screen);
        // The saved code A00002 is Nepal, which sits at index 6 because the prompt holds index 0.
        assertEquals(Arrays.asList("Select Country", "United Kingdom", "Sri Lanka", "Canada", "Bangladesh",
                "United States", "Nepal", "India", "Australia", "Germany", "Japan", "Singapore"), names(spinner));
        assertEquals(6, spinner.getSelectedItemPosition());

        // Position 0 is the prompt, so Next only shows a toast.
        spinner.setSelection(0);
        screen.findViewById(R.id.btnNext).performClick();
        assertEquals("Pleae select a country", ShadowToast.getTextOfLatestToast());

        // Index 2 is Sri Lanka, code A00206. Without the home flag, the login screen follows.
        spinner.setSelection(2);
        screen.findViewById(R.id.btnNext).performClick();
        waitFor("the choice", () -> "A00206".equals(preference().getUserCountry()) && screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedChoiceKeepsTheOldCountry() throws Exception {
        preference().setUserCountry("A00002");
        // Here the list holds two countries, and the save call is answered with 400.
        answerWith("countryapi_get.php", 200, "[{\"name\":\"Nepal\",\"code\":\"A00002\"},{\"name\":\"Chile\",\"code\":\"A00044\"}]",
                "countryapi.php", 400, "");
        CountryActivity screen = Robolectric.buildActivity(CountryActivity.class).setup().get();
        Spinner spinner = countries(screen);
        spinner.setSelection(2);
        screen.findViewById(R.id.btnNext).performClick();
        // A refusal shows an error toast, leaves the stored code as it was and keeps the screen
        // open.
        waitFor("the refusal", () -> "Oops! some error occurred,Pleas try again later!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("A00002", preference().getUserCountry());
        assertFalse(screen.isFinishing());
    }
}
