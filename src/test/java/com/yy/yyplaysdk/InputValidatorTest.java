/*
 * Checks the input validators against one EditText: each check sets the field's text and calls
 * validate, which answers true or false and on failure sets the field's error. The cases pin phone
 * number format, identity card lengths and last character, the minimum-length message and the
 * legal characters.
 */
package com.yy.yyplaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    /**
     * Shared by every validator in a test; check overwrites its text each time, so an error read
     * after a failing check belongs to that check.
     */
    private EditText field;

    @Before
    public void setUp() {
        // Set before the field is created, since building the EditText needs a context.
        AppContext.context = RuntimeEnvironment.getApplication();
        field = new EditText(AppContext.context);
    }

    private boolean check(InputValidator validator, String text) {
        field.setText(text);
        return validator.validate();
    }

    @Test
    public void phoneNumbersAreCheckedAtElevenDigits() {
        PhoneInputValidator phone = new PhoneInputValidator(field);
        assertTrue(check(phone, "13912345678"));
        // Eleven digits with a second digit of 2 fail.
        assertFalse(check(phone, "12912345678"));
        assertEquals("手机号码格式不正确", String.valueOf(field.getError()));
        // A valid number passes again right after a failure; the earlier error does not block it.
        assertTrue(check(phone, "13912345678"));
        // Seven digits pass: the format is checked only once the number has eleven digits.
        assertTrue(check(phone, "1391234"));
    }

    @Test
    public void idCardsHaveFifteenOrEighteenCharacters() {
        IdCardValidator idCard = new IdCardValidator(field);
        assertTrue(check(idCard, "11010519491231002X"));
        // Fifteen digits pass.
        assertTrue(check(idCard, "110105491231002"));
        // A lower-case x at the end fails where the upper-case X passed, and sixteen characters
        // fail as well.
        assertFalse(check(idCard, "11010519491231002x"));
        assertFalse(check(idCard, "1101051949123100"));
    }

    @Test
    public void minimumLengthIsToldInTheError() {
        MinLengthValidator length = new MinLengthValidator(field, 6);
        assertFalse(check(length, "abcde"));
        // The minimum of 6 appears in the message; five characters fail and exactly six pass.
        assertEquals("至少需要6个字符", String.valueOf(field.getError()));
        assertTrue(check(length, "abcdef"));
    }

    @Test
    public void onlyLettersDigitsUnderscoreAndDotAreLegal() {
        IllegalCharValidator chars = new IllegalCharValidator(field);
        assertTrue(check(chars, "Abc_1.2"));
        // Empty text passes this check.
        assertTrue(check(chars, ""));
        // A space or non-ASCII characters fail.
        assertFalse(check(chars, "ab c"));
        assertFalse(check(chars, "密码123"));
    }
}
