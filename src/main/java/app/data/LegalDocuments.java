/*
 * Legal document contract. loadLegalDocuments suspends with no result, observeLegalDocuments
 * streams LegalDocType lists, and acceptance goes through acceptLegalDocument, which delivers a
 * Boolean, or through saveLegalAcceptance with an email.
 */
package app.data;

import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.Continuation;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import java.util.List;
import kotlin.Unit;

public interface LegalDocuments {
    Object saveLegalAcceptance(LegalDocType type, String email, Continuation<? super Unit> $completion);

    Object loadLegalDocuments(Continuation<? super Unit> $completion);

    Flow<List<LegalDocType>> observeLegalDocuments();

    Object acceptLegalDocument(LegalDocType type, Continuation<? super Boolean> $completion);

    /**
     * Each constant carries a fixed string from its constructor, read back through getValue;
     * ENTRIES holds the constants in declaration order.
     */
    enum LegalDocType {
        TermsOfUse("agb"),
        DataPrivacy("dse"),
        Imprint("impressum");

        private static final EnumEntries<LegalDocType> ENTRIES = EnumEntriesKt.enumEntries(values());

        private final String value;

        LegalDocType(String value) {
            this.value = value;
        }

        public final String getValue() {
            return value;
        }
    }
}
