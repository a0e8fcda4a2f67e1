package com.ralmeto.devices.android.services.db;

import static org.junit.Assert.assertEquals;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.cache.db.CacheableDbGenericEntity;
import com.ralmeto.device.common.cache.db.CacheableDbSalesTax;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.device.common.dto.billing.ClientMobiFormDTO;
import com.ralmeto.devices.android.services.model.services.persistence.AndroidPersistenceService;
import java.util.List;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbPersistenceServiceTest {

    /** A fresh install has every table that the code writes, the sales taxes of the login among them. */
    @Test
    public void freshDatabaseKeepsAndReturnsTheSalesTaxes() throws Exception {
        DbPersistenceService db = new DbPersistenceService(RuntimeEnvironment.getApplication());
        SalesTaxDTO tax = new SalesTaxDTO();
        tax.setSalesTaxId(7);
        tax.setSalesTaxName("State");
        tax.setRate(8.25);
        CacheableDbSalesTax item = new CacheableDbSalesTax();
        item.setSalesTaxDto(tax);
        Vector<CacheableDbSalesTax> items = new Vector<>();
        items.add(item);

        db.addSalesTaxList(items, false);
        List<CacheableDbSalesTax> read = db.getSalesTaxList();

        assertEquals(1, read.size());
        assertEquals(7, read.get(0).getSalesTaxDTO().getSalesTaxId());
        assertEquals("State", read.get(0).getSalesTaxDTO().getSalesTaxName());
        assertEquals(8.25, read.get(0).getSalesTaxDTO().getRate(), 0);

        db.removeSalesTaxList();
        assertEquals(0, db.getSalesTaxList().size());
    }

    /** A generic entity put in the cache is read back by its id. */
    @Test
    public void aStoredGenericEntityIsReadBack() throws Exception {
        DbPersistenceService db = new DbPersistenceService(RuntimeEnvironment.getApplication());
        GenericEntityDTO entity = new GenericEntityDTO();
        entity.setGenericEntityId(12);
        entity.setGenericEntityOptionId(3);
        CacheableDbGenericEntity item = new CacheableDbGenericEntity();
        item.setGenericEntity(entity);

        db.setGenericEntity(item);
        CacheableDbGenericEntity read = db.getGenericEntity(12);

        assertEquals(12, read.getGenericEntityId());
        assertEquals(3, read.getGenericEntityOptionId());
    }

    /** A client form stored in the cache is looked up by its id and gives the form it places. */
    @Test
    public void aStoredClientFormGivesItsForm() throws Exception {
        MobiCacheService cache = new MobiCacheService(new AndroidPersistenceService(RuntimeEnvironment.getApplication(), false));
        MobiFormDTO form = new MobiFormDTO();
        form.setId(21);
        form.setName("Site check");
        Vector<MobiFormDTO> forms = new Vector<>();
        forms.add(form);
        cache.addMobiFormList(forms);
        ClientMobiFormDTO clientForm = new ClientMobiFormDTO();
        clientForm.setClientMobiFormId(5);
        clientForm.setMobiFormId(21);
        cache.setClientMobiForm(clientForm);

        assertEquals("Site check", cache.getClientMobiForm(5).getName());
    }

    /** A form put in the cache on its own is read back by its id. */
    @Test
    public void aStoredFormIsReadBackByItsId() throws Exception {
        MobiCacheService cache = new MobiCacheService(new AndroidPersistenceService(RuntimeEnvironment.getApplication(), false));
        MobiFormDTO form = new MobiFormDTO();
        form.setId(22);
        form.setName("Hazard sheet");

        cache.setMobiForm(form);

        assertEquals("Hazard sheet", cache.getMobiForm(22).getName());
    }

    /** The cached estimates, the offline answer to an estimate search, hold an estimate already synced as well as one waiting to be sent. */
    @Test
    public void theEstimateListHoldsSyncedAndPendingEstimates() throws Exception {
        MobiCacheService cache = new MobiCacheService(new AndroidPersistenceService(RuntimeEnvironment.getApplication(), false));
        EstimateDTO synced = new EstimateDTO();
        synced.setDiEntityId(41);
        EstimateDTO pending = new EstimateDTO();
        pending.setDiEntityId(42);
        pending.setNeedToSync(true);
        cache.setEstimate(synced);
        cache.setEstimate(pending);

        assertEquals(2, cache.getEstimateList().size());
    }
}
