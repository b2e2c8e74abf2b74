/*
 * Reads an ePassport chip over NFC and turns it into a PassportData. readPassportAsync defers
 * readPassport until subscription, runs it on the io scheduler and emits the result on the main
 * thread, so any failure arrives as onError. readPassport opens the card service, tries PACE from
 * EF.CardAccess, selects the applet, falls back to BAC when EF.COM is unreadable, then reads DG11,
 * DG1 and DG2 in that order. It keeps the first face image and the MRZ fields with their '<'
 * fillers removed.
 */
package com.veltalin.amrzscanner.passport.usecase;

import android.content.Context;
import android.graphics.Bitmap;
import android.nfc.tech.IsoDep;

import com.veltalin.amrzscanner.common.ImageUtils;
import com.veltalin.amrzscanner.passport.data.PassportData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import net.sf.scuba.smartcards.CardFileInputStream;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.BACKeySpec;
import org.jmrtd.PassportService;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.DG11File;
import org.jmrtd.lds.DG1File;
import org.jmrtd.lds.DG2File;
import org.jmrtd.lds.FaceImageInfo;
import org.jmrtd.lds.FaceInfo;
import org.jmrtd.lds.LDS;
import org.jmrtd.lds.MRZInfo;
import org.jmrtd.lds.PACEInfo;

public final class PassportReader {
    private final Context context;

    public PassportReader(Context context) {
        this.context = context;
    }

    public final Observable<PassportData> readPassportAsync(final IsoDep isoDep, final BACKeySpec bacKey) {
        return Observable.defer(new Callable<ObservableSource<? extends PassportData>>() {
                    @Override
                    public final ObservableSource<? extends PassportData> call() {
                        // readPassport runs inside the callable, so it starts only on subscription
                        // and on the io thread, and each new subscription reads the chip again.
                        return Observable.just(readPassport(isoDep, bacKey));
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Any exception outside the pace and DG11 blocks ends the read with that error rather than a
     * partly filled PassportData.
     */
    private final PassportData readPassport(IsoDep isoDep, BACKeySpec bacKey) {
        PassportData res = new PassportData();
        try {
            // Both the scuba wrapper and the PassportService must be opened before any file is
            // selected or read.
            CardService wrapper = CardService.getInstance(isoDep);
            wrapper.open();
            PassportService service =
                    new PassportService(wrapper);
            service.open();
            boolean paceSucceeded = false;
            try {
                // A chip without EF.CardAccess, or any PACE failure, throws into the empty catch
                // and leaves paceSucceeded false.
                CardAccessFile cardAccessFile = new CardAccessFile(service.getInputStream(PassportService.EF_CARD_ACCESS));
                Collection<PACEInfo> securityInfoCollection = cardAccessFile.getPACEInfos();
                if (securityInfoCollection != null && !securityInfoCollection.isEmpty()) {
                    // Only the first advertised PACE info is tried, and its OID and parameter id
                    // pick the protocol and domain parameters.
                    PACEInfo paceInfo = securityInfoCollection.iterator().next();
                    service.doPACE(bacKey, paceInfo.getObjectIdentifier(), PACEInfo.toParameterSpec(paceInfo.getParameterId()));
                }
                paceSucceeded = true;
            } catch (Exception e) {
            }
            // Passes the PACE outcome so JMRTD selects the passport applet to match, which is why
            // this must follow the PACE attempt.
            service.sendSelectApplet(paceSucceeded);
            // Without PACE, fall back to BAC when the file cannot be read.
            if (!paceSucceeded) {
                try {
                    // Reading one byte of EF.COM probes access, and if the chip refuses it, doBAC
                    // sets up access from the same bacKey.
                    service.getInputStream(PassportService.EF_COM).read();
                } catch (Exception e) {
                    service.doBAC(bacKey);
                }
            }
            // One LDS collects every data group read below, and each getDGxFile parses the bytes
            // added for that group.
            LDS lds = new LDS();
            // Only CardServiceException from this block is swallowed, leaving the DG11 values unset. Any other
            // exception ends the whole read with null.
            try {
                CardFileInputStream dg11In = service.getInputStream(PassportService.EF_DG11);
                lds.add(PassportService.EF_DG11, dg11In, dg11In.getLength());
                DG11File dg11 = lds.getDG11File();
                res.setNameOfHolder(dg11.getNameOfHolder());
                List<String> list = dg11.getOtherNames();
                // Joins with ", " and no limit, so ["A", "B"] becomes "A, B", while a null list
                // passes null.
                res.setOtherNames(list != null ? CollectionsKt.joinToString(list, ", ", "", "", -1, "...", PassthroughStringMapperA.INSTANCE) : null);
                List<String> list1 = dg11.getPlaceOfBirth();
                res.setPlaceOfBirth(list1 != null ? CollectionsKt.joinToString(list1, ", ", "", "", -1, "...", PassthroughStringMapperB.INSTANCE) : null);
            } catch (CardServiceException ex) {
            }
            CardFileInputStream dg1In = service.getInputStream(PassportService.EF_DG1);
            lds.add(PassportService.EF_DG1, dg1In, dg1In.getLength());
            DG1File dg1 = lds.getDG1File();
            CardFileInputStream dg2In = service.getInputStream(PassportService.EF_DG2);
            lds.add(PassportService.EF_DG2, dg2In, dg2In.getLength());
            DG2File dg2 = lds.getDG2File();
            List<FaceImageInfo> imageInfos = new ArrayList<>();
            // A null dg2 throws here, and the outer catch then ends the read with that error.
            Objects.requireNonNull(dg2);
            // Images from all FaceInfo records are flattened into one list, and only its first
            // entry is used below.
            for (FaceInfo faceInfo : dg2.getFaceInfos()) {
                imageInfos.addAll(faceInfo.getFaceImageInfos());
            }
            Bitmap bitmap;
            if (!imageInfos.isEmpty()) {
                FaceImageInfo imageInfo = imageInfos.iterator().next();
                int imageLength = imageInfo.getImageLength();
                DataInputStream dataInputStream = new DataInputStream(imageInfo.getImageInputStream());
                byte[] buffer = new byte[imageLength];
                // readFully needs exactly imageLength bytes, so a shorter stream throws
                // EOFException, which the outer catch turns into the read's error.
                dataInputStream.readFully(buffer, 0, imageLength);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer, 0, imageLength);
                // The MIME type from the face record goes to ImageUtils.decodeImage together with
                // the buffered bytes.
                String mimeType = imageInfo.getMimeType();
                bitmap =
                        ImageUtils.decodeImage(context, mimeType, inputStream);
            } else {
                // With no face image the portrait is left null rather than failing the read.
                bitmap = null;
            }
            res.setPersonPortrait(bitmap);
            // A missing DG1 or MRZ makes every field below null.
            MRZInfo mrz = dg1 != null ? dg1.getMRZInfo() : null;
            String surname = mrz != null ? mrz.getPrimaryIdentifier() : null;
            // Every '<' filler is deleted rather than turned into a space, so "ABC<DEF<<" becomes
            // "ABCDEF", while nationality keeps its raw value.
            res.setSurname(surname != null ? StringsKt.replace(surname, "<", "", false) : null);
            String documentNumber = mrz != null ? mrz.getDocumentNumber() : null;
            res.setDocumentNumber(documentNumber != null ? StringsKt.replace(documentNumber, "<", "", false) : null);
            res.setNationality(mrz != null ? mrz.getNationality() : null);
            String personalNumber = mrz != null ? mrz.getPersonalNumber() : null;
            res.setPersonalNumber(personalNumber != null ? StringsKt.replace(personalNumber, "<", "", false) : null);
            String givenNames = mrz != null ? mrz.getSecondaryIdentifier() : null;
            res.setGivenNames(givenNames != null ? StringsKt.replace(givenNames, "<", "", false) : null);
        }
        catch (Exception e ) {
            // Checked and unchecked exceptions alike are rethrown as RuntimeException, since
            // readPassport declares none.
            throw new RuntimeException(e);
        }
        return res;
    }
}
