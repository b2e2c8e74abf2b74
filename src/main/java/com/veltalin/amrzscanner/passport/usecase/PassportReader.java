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

import m.b.i_2;
import m.b.n.a0;
import m.b.n.g0;
import m.b.n.j0;
import m.b.n.l0;
import m.b.n.l_2;
import m.b.n.p;
import m.b.n.q;
import m.b.n.z;

public final class PassportReader {
    private final Context context;

    public PassportReader(Context context) {
        this.context = context;
    }

    /**
     * defer runs readPassport once per subscription, so a second subscriber repeats the whole chip
     * session.
     */
    public final Observable<PassportData> readPassportAsync(final IsoDep isoDep, final m.b.c_2 bacKey) {
        Observable<PassportData> t =
                Observable.defer(new Callable<ObservableSource<? extends PassportData>>() {
                    @Override
                    public final ObservableSource<? extends PassportData> call() {
                        return Observable.just(readPassport(isoDep, bacKey));
                    }
                })
                        .D(Schedulers.a())
                        .t(AndroidSchedulers.mainThread());
        return t;
    }

    /**
     * Any exception outside the pace and DG11 blocks makes the result null rather than a partly
     * filled PassportData.
     */
    private final PassportData readPassport(IsoDep isoDep, m.b.c_2 pace) {
        PassportData res = new PassportData();
        try {
            j.a.a.b.e_2 wrapper = j.a.a.b.e_2.b(isoDep);
            wrapper.e();
            i_2 service =
                    new i_2(wrapper);
            service.e();
            boolean paceSucceeded = false;
            // Any exception in this block is swallowed and leaves paceSucceeded false.
            try {
                m.b.n.i_2 cardAccessFile = new m.b.n.i_2(service.E((short) 284));
                Collection<l0> securityInfoCollection = cardAccessFile.a();
                if (securityInfoCollection != null && !securityInfoCollection.isEmpty()) {
                    // Only the first security info is used; any others are ignored.
                    l0 paceInfo = securityInfoCollection.iterator().next();
                    service.C(pace, paceInfo.f(), l0.p(paceInfo.g()));
                }
                paceSucceeded = true;
            } catch (Exception e) {
            }
            service.G(paceSucceeded);
            // Without PACE, fall back to BAC when the file cannot be read.
            if (!paceSucceeded) {
                try {
                    service.E((short) 286).read();
                } catch (Exception e) {
                    service.B(pace);
                }
            }
            g0 lds = new g0();
            // Only f_2 from this block is swallowed, leaving the DG11 values unset. Any other
            // exception ends the whole read with null.
            try {
                j.a.a.b.d_2 dg11In = service.E((short) 267);
                lds.a((short) 267, dg11In, dg11In.g());
                l_2 dg11 = lds.b();
                res.setDg11Text(dg11.h());
                List<String> list = dg11.i();
                // A limit of -1 means no truncation, so "..." is never appended. For example,
                // ["A", "B"] gives "A, B".
                res.setDg11FirstList(list != null ? CollectionsKt.joinToString(list, ", ", "", "", -1, "...", PassthroughStringMapperA.INSTANCE) : null);
                List<String> list1 = dg11.j();
                res.setDg11SecondList(list1 != null ? CollectionsKt.joinToString(list1, ", ", "", "", -1, "...", PassthroughStringMapperB.INSTANCE) : null);
            } catch (j.a.a.b.f_2 ex) {
            }
            j.a.a.b.d_2 dg1In = service.E((short) 257);
            lds.a((short) 257, dg1In, dg1In.g());
            p dg1 = lds.c();
            j.a.a.b.d_2 dg2In = service.E((short) 258);
            lds.a((short) 258, dg2In, dg2In.g());
            q dg2 = lds.d();
            ArrayList imageInfos = new ArrayList<z>();
            // A null dg2 throws here, and the outer catch then turns the result into null.
            Objects.requireNonNull(dg2);
            for (a0 faceInfo : dg2.k()) {
                List<z> infos = faceInfo.d();
                imageInfos.addAll(infos);
            }
            Bitmap bitmap;
            // Only the first image across all face infos becomes the portrait. When there are
            // none, the portrait is null.
            if (!imageInfos.isEmpty()) {
                z imageInfo = (z)
                        imageInfos.iterator().next();
                int imageLength = imageInfo.d();
                DataInputStream dataInputStream = new DataInputStream(imageInfo.c());
                byte[] buffer = new byte[imageLength];
                // readFully throws EOFException if the stream holds fewer than imageLength bytes,
                // which fails the whole read.
                dataInputStream.readFully(buffer, 0, imageLength);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer, 0, imageLength);
                String mimeType = imageInfo.e();
                bitmap =
                        ImageUtils.decodeImage(context, mimeType, inputStream);
            } else {
                bitmap = null;
            }
            res.setPersonPortrait(bitmap);
            // A null dg1 leaves the MRZ-derived fields empty.
            j0 mrz = dg1 != null ? dg1.h() : null;
            String surname = mrz != null ? mrz.p() : null;
            // Removes every '<' filler, including those between words. "SMITH<<" gives "SMITH",
            // and "VAN<DER" gives "VANDER".
            res.setSurname(surname != null ? StringsKt.replace(surname, "<", "", false) : null);
            String documentNumber = mrz != null ? mrz.m() : null;
            res.setDocumentNumber(documentNumber != null ? StringsKt.replace(documentNumber, "<", "", false) : null);
            res.setNationality(String.valueOf(mrz != null ? mrz.h() : null));
            String personalNumber = mrz != null ? mrz.i() : null;
            res.setPersonalNumber(personalNumber != null ? StringsKt.replace(personalNumber, "<", "", false) : null);
            String additionalMrzData = mrz != null ? mrz.j() : null;
            res.setAdditionalMrzData(additionalMrzData != null ? StringsKt.replace(additionalMrzData, "<", "", false) : null);
        }
        catch (Exception e ) {
            res = null;
        }
        return res;
    }
}
