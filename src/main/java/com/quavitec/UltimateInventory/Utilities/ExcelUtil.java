/*
 * Exports one inventory document as an Excel .xls sheet. Row 0 is an 11-column header. Each detail
 * record becomes one row below it, filled by writeBook with item fields plus the master's terminal
 * name and document number. The workbook is saved under Inventory/exported on external storage, in
 * a file named from the master's Doc_No and Inv_Details. With an empty detail list, only the
 * header row is written and true is still returned.
 */
package com.quavitec.UltimateInventory.Utilities;

import android.os.Environment;

import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Dtl;
import com.quavitec.UltimateInventory.DataBase.Tbl_INV_Machine_Mst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelUtil {
    /**
     * Header cells are written in the same column order that writeBook fills, so changing one
     * requires changing the other.
     */
    public boolean writeExcel(Tbl_INV_Machine_Mst server_mst,List<Tbl_INV_Machine_Dtl> server_dtlList) throws IOException {
        Workbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        Row row0 = sheet.createRow(0);
        Cell c = null;
        c = row0.createCell(0);
        c.setCellValue("I_CODE");
        c = row0.createCell(1);
        c.setCellValue("I_NAME");
        c = row0.createCell(2);
        c.setCellValue("I_Unit");
        c = row0.createCell(3);
        c.setCellValue("W_CODE");
        c = row0.createCell(4);
        c.setCellValue("iQty");
        c = row0.createCell(5);
        c.setCellValue("Shelf");
        c = row0.createCell(6);
        c.setCellValue("EXPIRE_DATE");
        c = row0.createCell(7);
        c.setCellValue("BATCH_NO");
        c = row0.createCell(8);
        c.setCellValue("AD_TRMNL_NM");
        c = row0.createCell(9);
        c.setCellValue("Doc_No");
        c = row0.createCell(10);
        c.setCellValue("RecNo");
        // The counter is raised before each createRow, so details land on rows 1 upward under the
        // header; three details fill rows 1 to 3.
        int i=0;
        for( Tbl_INV_Machine_Dtl server_dtl:server_dtlList){
            i++;
            Row row = sheet.createRow(i);
            writeBook(server_mst,server_dtl,row);
        }
        // For example, Doc_No 12 and Inv_Details "A" give "12-A_.xls"; a file with the same name
        // is overwritten.
        String xlsFileName = server_mst.getDoc_No()+"-"+server_mst.getInv_Details()+"_.xls";
        File ei_file = new File(Environment.getExternalStorageDirectory().getPath()+"/Inventory/exported");
        // Missing folders are created first so the FileOutputStream below can open a file inside
        // them.
        if(!ei_file.exists()){
            ei_file.mkdirs();
        }
        File w_file = new File(Environment.getExternalStorageDirectory().getPath()+
                "/Inventory/exported/"+xlsFileName);
        // The workbook is written to a new FileOutputStream; both are closed, also when the write
        // fails. Any IOException goes to the caller, and true is returned only after the write
        // completes.
        try (FileOutputStream out = new FileOutputStream(w_file)) {
            wb.write(out);
        } finally {
            wb.close();
        }
        return true;
    }

    /**
     * Fills one row in header order, taking item fields from the detail and columns 8 and 9 from
     * the shared master.
     */
    private void writeBook(Tbl_INV_Machine_Mst server_mst, Tbl_INV_Machine_Dtl server_dtl, Row row) {
        Cell cell = null;
        cell = row.createCell(0);
        cell.setCellValue(server_dtl.getI_CODE());
        cell = row.createCell(1);
        cell.setCellValue(server_dtl.getI_NAME());
        cell = row.createCell(2);
        cell.setCellValue(server_dtl.getI_Unit());
        cell = row.createCell(3);
        cell.setCellValue(server_dtl.getW_CODE());
        cell = row.createCell(4);
        // Quantity is stored as a numeric cell through doubleValue, so spreadsheets can sum it.
        cell.setCellValue(server_dtl.getiQty().doubleValue());
        cell = row.createCell(5);
        // The Shelf column always gets the text "0", not a value from the record.
        cell.setCellValue("0");
        cell = row.createCell(6);
        cell.setCellValue(server_dtl.getEXPIRE_DATE());
        cell = row.createCell(7);
        cell.setCellValue(server_dtl.getBATCH_NO());
        cell = row.createCell(8);
        cell.setCellValue(server_mst.getAD_TRMNL_NM());
        cell = row.createCell(9);
        cell.setCellValue(server_mst.getDoc_No());
        cell = row.createCell(10);
        cell.setCellValue(server_dtl.getRecNo());
    }
}
