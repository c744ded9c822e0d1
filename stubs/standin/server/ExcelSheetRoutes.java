/*
 * Stand-in for the app server's spreadsheet reading: excel/getExcelDetail {id} reads a kept xls or
 * xlsx file with Apache POI and answers the columns of its first sheet, [{name, type, data}], the
 * first row giving the names and each further row one value per column (as the sheet shows it).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

public class ExcelSheetRoutes {
    private final ExcelRoutes mExcelRoutes;

    public ExcelSheetRoutes(Map<String, AppServer.Route> routes, ExcelRoutes excelRoutes) {
        mExcelRoutes = excelRoutes;
        routes.put("excel/getExcelDetail", (body, auth) -> columns(body.get("id").getAsLong()));
    }

    private JsonElement columns(long id) throws AppServer.ApiError {
        byte[] bytes = mExcelRoutes.file(id);
        if (bytes == null) {
            throw new AppServer.ApiError(404, "no file " + id);
        }
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(bytes))) {
            Sheet sheet = workbook.getSheetAt(0);
            DataFormatter formatter = new DataFormatter();
            Row header = sheet.getRow(sheet.getFirstRowNum());
            JsonArray columns = new JsonArray();
            for (int c = 0; header != null && c < header.getLastCellNum(); c++) {
                JsonArray data = new JsonArray();
                for (int r = sheet.getFirstRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                    Row row = sheet.getRow(r);
                    data.add(row == null ? "" : formatter.formatCellValue(row.getCell(c)));
                }
                JsonObject column = new JsonObject();
                column.addProperty("name", formatter.formatCellValue(header.getCell(c)));
                column.addProperty("type", 0);
                column.add("data", data);
                columns.add(column);
            }
            return columns;
        } catch (IOException | RuntimeException e) {
            throw new AppServer.ApiError(400, "not a spreadsheet: " + e.getMessage());
        }
    }
}
