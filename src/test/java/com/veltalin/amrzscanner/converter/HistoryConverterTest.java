/*
 * Saves one scan with every field filled through the app's save use case into a freshly reset
 * database. It then reads the scan back through the history query and checks each field of the
 * first result against the value that went in. The io scheduler is swapped for a trampoline, so
 * the save has finished before the query subscribes. The main looper is idled so the query's first
 * list reaches the observer before its values are read.
 */
package com.veltalin.amrzscanner.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.squareup.sqlbrite3.BriteDatabase;
import com.veltalin.amrzscanner.di.module.DatabaseModule;
import com.veltalin.amrzscanner.history.HistoryActivityTest;
import com.veltalin.amrzscanner.history.usecase.HistoryLogQuery;
import com.veltalin.amrzscanner.model.MrzResult;
import com.veltalin.amrzscanner.passport.usecase.SaveHistoryLogUseCase;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A scan saved by SaveHistoryLogUseCase reads back through HistoryLogQuery, whose rows
 * HistoryConverter turns into results, with every value in the field it came from.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryConverterTest {

    /**
     * Scheduler hooks are process-wide, so resetting them keeps the trampoline from reaching later
     * tests.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void savedScanReadsBackIntoTheSameFields() throws Exception {
        // With io work on the calling thread, subscribe() below returns only after the row is
        // written, so the query that follows already sees it.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Clears the cached connection so this test opens its own database rather than one from an
        // earlier test.
        HistoryActivityTest.resetDatabase();
        DatabaseModule module = new DatabaseModule();
        BriteDatabase db = module.provideDatabase(RuntimeEnvironment.getApplication());
        // Every text value differs from the others and the arrays hold several parts, so a value
        // stored in the wrong column or a lost part fails one of the asserts below. The timestamp
        // equals HistoryActivityTest.JAN_2_2020, and the final true is what getNfcVerified must
        // return.
        MrzResult saved = new MrzResult(null, "ID", "UTO", new String[]{"VAN", "DER", "BERG"}, new String[]{"ANNA", "MARIA"},
                "D23145890", "NLD", "740812", "F", "150315", "250314", new String[]{"ZE184226B", "X"}, 1577966400L,
                null, null, null, null, null, true);
        new SaveHistoryLogUseCase(module.provideHistoryLogSaver(db), db, module.provideImageDirectory(RuntimeEnvironment.getApplication()))
                .saveAsync(saved).subscribe();
        TestObserver<ArrayList<MrzResult>> read = new HistoryLogQuery(db).observeAll().test();
        // Runs work posted to the main thread so the query's first list has reached the observer
        // before values() is read.
        ShadowLooper.idleMainLooper();
        // First emission, first item: the only scan in the reset database.
        MrzResult result = read.values().get(0).get(0);

        // The scan went in with a null record id, so a non-null one here was assigned on the way
        // through.
        assertNotNull(result.getRecordId());
        assertEquals("ID", result.documentTypeRaw);
        assertEquals("UTO", result.issuingCountry);
        assertArrayEquals(new String[]{"VAN", "DER", "BERG"}, result.surnames);
        assertArrayEquals(new String[]{"ANNA", "MARIA"}, result.givenNames);
        assertEquals("D23145890", result.documentNumber);
        assertEquals("NLD", result.nationality);
        assertEquals("740812", result.dobRaw);
        assertEquals("F", result.sex);
        assertEquals("150315", result.estIssuingDateRaw);
        assertEquals("250314", result.expirationDateRaw);
        assertArrayEquals(new String[]{"ZE184226B", "X"}, result.optionals);
        assertEquals(1577966400L, result.timestamp);
        assertTrue(result.getNfcVerified());
        // Ends the query subscription so it does not outlive the test.
        read.dispose();
    }
}
