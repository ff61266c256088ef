package com.xm.business.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void idCardNeedsEighteenCharactersAndItsCheckDigit() {
        assertTrue(IdCardValidator.isValid("11010519491231002X"));
        // A lowercase x passes like X; a changed check digit, an X elsewhere or sixteen characters
        // fail.
        assertTrue(IdCardValidator.isValid("11010519491231002x"));
        assertFalse(IdCardValidator.isValid("110105194912310021"));
        assertFalse(IdCardValidator.isValid("1101051949123100X2"));
        assertFalse(IdCardValidator.isValid("1101051949123100"));
    }
}
